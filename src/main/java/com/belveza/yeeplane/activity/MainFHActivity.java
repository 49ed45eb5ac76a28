/*
 * Displays the activity_main_fh layout and nothing more: no listeners and no state.
 */
package com.belveza.yeeplane.activity;

import android.app.Activity;
import android.os.Bundle;

import com.belveza.yeeplane.R;

/**
 * 功能：FH 主界面 (opened with the extra "FH"), a plain screen.
 */
public class MainFHActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fh);
    }
}
