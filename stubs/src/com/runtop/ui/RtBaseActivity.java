package com.runtop.ui;
import android.app.Activity;
import android.os.Bundle;
public abstract class RtBaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }
    public abstract void OnServiceConnected();
}
