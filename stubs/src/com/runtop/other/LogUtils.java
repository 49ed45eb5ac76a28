package com.runtop.other;
public class LogUtils {
    public static LogUtils getInstall() { return null; }
}
