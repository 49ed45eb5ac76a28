package com.rtspclient;

import android.content.Context;

/**
 * Stand-in for the vendor SDK's RTNativeCallBack (the native stream client's callback, not
 * served by any registry): a plain singleton that keeps the application context.
 */
public class RTNativeCallBack {

    private static RTNativeCallBack sInstance;

    private final Context mContext;

    private RTNativeCallBack(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized RTNativeCallBack getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RTNativeCallBack(context);
        }
        return sInstance;
    }
}
