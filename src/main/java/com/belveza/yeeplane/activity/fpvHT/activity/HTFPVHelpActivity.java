/*
 * Shows the HT-FPV help by putting its own strings into the same activity_help layout that
 * HelpActivity uses.
 */
package com.belveza.yeeplane.activity.fpvHT.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.belveza.yeeplane.R;

/**
 * 功能：HT-FPV 帮助界面, plain text.
 */
public class HTFPVHelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ((TextView) findViewById(R.id.help_title)).setText(R.string.ht_help_title);
        ((TextView) findViewById(R.id.help_text)).setText(R.string.ht_help_text);
    }
}
