package com.belveza.yeeplane.activity.fpvHT.common;
public class GlobalSettings {
    public static boolean isRightHandMode() { return false; }
    public static boolean isAutoSave() { return false; }
    public static void saveFlightArguments() { }
}
