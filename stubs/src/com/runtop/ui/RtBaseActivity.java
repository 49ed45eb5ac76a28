package com.runtop.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.runtop.other.SharedPreferenceUtils;

import java.util.Locale;

/**
 * Stand-in for the vendor SDK's base activity (the SDK is not served by any registry): applies
 * the language stored by SharedPreferenceUtils before the screen is built, then calls
 * OnServiceConnected once the subclass's onCreate has finished.
 */
public abstract class RtBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyLanguage();
        super.onCreate(savedInstanceState);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnServiceConnected();
            }
        });
    }

    private void applyLanguage() {
        String language = SharedPreferenceUtils.getDefaultLanguage(getApplicationContext());
        if (language == null) {
            return;
        }
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        // Keeps the country, so the stored language is worked out the same way next time.
        config.setLocale(new Locale(language, config.locale.getCountry()));
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public abstract void OnServiceConnected();
}
