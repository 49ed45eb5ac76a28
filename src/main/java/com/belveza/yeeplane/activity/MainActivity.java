/*
 * Starting screen whose only click listener, the folder button, replaces it with the file picker.
 */
package com.belveza.yeeplane.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belveza.yeeplane.R;

/**
 * 功能：默认主界面. Its folder button opens FileFromPickActivity, which reopens this screen when
 * it closes ("rt").
 */
public class MainActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.main_folder).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // finish() takes this screen off the back stack, which is why the picker has to reopen it
        // itself.
        Intent intent = new Intent(this, FileFromPickActivity.class);
        intent.putExtra("activityName", "rt");
        startActivity(intent);
        finish();
    }
}
