package com.runtop.other;

import android.content.Context;

/**
 * Stand-in for the vendor SDK's SharedPreferenceUtils (the SDK is not served by any registry):
 * keeps the default language that RtBaseActivity applies.
 */
public class SharedPreferenceUtils {

    private static final String NAME = "rt_sdk";
    private static final String LANGUAGE = "default_language";

    public static void setDefaultLanguage(Context context, String language) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putString(LANGUAGE, language).apply();
    }

    /** The stored language ("zh", "en", ...), or null when none was stored. */
    public static String getDefaultLanguage(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(LANGUAGE, null);
    }
}
