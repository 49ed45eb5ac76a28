package com.runtop.other;
import android.content.Context;
public class SharedPreferenceUtils {
    public static void setDefaultLanguage(Context context, String language) { }
}
