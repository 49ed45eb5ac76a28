package com.belveza.yeeplane.activity;
import android.app.Activity;
public class HelpActivity extends Activity { }
