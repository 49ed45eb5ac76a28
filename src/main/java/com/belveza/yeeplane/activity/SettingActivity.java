/*
 * Mirrors three stored flags in three switches. onCreate copies each stored value into its switch.
 * After that, one shared listener writes every toggle straight back to SaveData, telling the
 * switches apart by view id.
 */
package com.belveza.yeeplane.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.belveza.yeeplane.R;
import com.belveza.yeeplane.utils.SaveData;

/**
 * 功能：设置界面. Sound on/off, auto-save of the trims and right-hand mode, written to SaveData as
 * they are switched. Opened with the extra "FH"; the settings are the same either way.
 */
public class SettingActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

    private Switch swRing;
    private Switch swAutoSave;
    private Switch swRightHand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        swRing = findViewById(R.id.setting_ring);
        swAutoSave = findViewById(R.id.setting_auto_save);
        swRightHand = findViewById(R.id.setting_right_hand);
        // The stored values are set before the listeners are attached, so these first setChecked
        // calls write nothing back to SaveData.
        swRing.setChecked(SaveData.getRing());
        swAutoSave.setChecked(SaveData.getAutoSave());
        swRightHand.setChecked(SaveData.getRightHand());
        swRing.setOnCheckedChangeListener(this);
        swAutoSave.setOnCheckedChangeListener(this);
        swRightHand.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // All three switches share this listener. The view id picks the setting, and any other id
        // is ignored.
        switch (buttonView.getId()) {
            case R.id.setting_ring:
                SaveData.setRing(isChecked);
                break;
            case R.id.setting_auto_save:
                SaveData.setAutoSave(isChecked);
                break;
            case R.id.setting_right_hand:
                SaveData.setRightHand(isChecked);
                break;
        }
    }
}
