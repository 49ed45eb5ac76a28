package com.runtop.other;
import android.content.Context;
public class SystemUtils {
    public static void mediaFrush(Context context, String file) { }
}
