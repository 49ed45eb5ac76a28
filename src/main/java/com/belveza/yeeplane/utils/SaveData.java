package com.belveza.yeeplane.utils;
import android.content.Context;
public class SaveData {
    public static void init(Context context) { }
    public static boolean getRing() { return true; }
    public static boolean getAutoSave() { return false; }
    public static boolean getRightHand() { return false; }
    public static int getCsbhLR() { return 0; }
    public static int getCsbhUD() { return 0; }
    public static int getCsbhSP() { return 0; }
    public static void setCsbhLR(int v) { }
    public static void setCsbhUD(int v) { }
    public static void setCsbhSP(int v) { }
}
