package com.rtspclient;
import android.content.Context;
public class RTNativeCallBack {
    public static RTNativeCallBack getInstance(Context context) { return null; }
}
