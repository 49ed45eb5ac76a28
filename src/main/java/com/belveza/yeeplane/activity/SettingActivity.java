package com.belveza.yeeplane.activity;
import android.app.Activity;
public class SettingActivity extends Activity { }
