package com.belveza.yeeplane.activity.fpvHT.util;
public class FileUtil {
    public static void checkAndCreateFolder() { }
}
