package com.belveza.yeeplane.utils;
import android.content.Context;
public class SoundPlayUtils {
    public static void init(Context context) { }
    public static void play(int id) { }
}
