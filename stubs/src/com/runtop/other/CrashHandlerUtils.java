package com.runtop.other;
import android.content.Context;
public class CrashHandlerUtils {
    public static CrashHandlerUtils getInstance() { return new CrashHandlerUtils(); }
    public void init(Context context, String dir) { }
}
