/*
 * Shows the help screen by putting the help title and text strings into the activity_help layout,
 * which HTFPVHelpActivity shares. It keeps no state.
 */
package com.belveza.yeeplane.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.belveza.yeeplane.R;

/**
 * 功能：帮助界面, plain text.
 */
public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ((TextView) findViewById(R.id.help_title)).setText(R.string.help_title);
        ((TextView) findViewById(R.id.help_text)).setText(R.string.help_text);
    }
}
