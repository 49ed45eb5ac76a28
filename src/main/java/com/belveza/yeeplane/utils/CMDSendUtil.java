package com.belveza.yeeplane.utils;
import android.content.Context;
public class CMDSendUtil {
    public static final int CMD_PORT = 8090;
    public static String getDeviceHost(Context context) { return null; }
    public static void send(Context context, byte[] data) { }
    public static void disconnect() { }
}
