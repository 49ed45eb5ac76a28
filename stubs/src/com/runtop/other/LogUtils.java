package com.runtop.other;

/**
 * Stand-in for the vendor SDK's LogUtils (the SDK is not served by any registry): the log
 * utility's single instance, which holds nothing here.
 */
public class LogUtils {

    private static final LogUtils INSTANCE = new LogUtils();

    private LogUtils() {
    }

    public static LogUtils getInstall() {
        return INSTANCE;
    }
}
