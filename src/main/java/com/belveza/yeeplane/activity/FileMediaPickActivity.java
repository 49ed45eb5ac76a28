package com.belveza.yeeplane.activity;
import android.app.Activity;
public class FileMediaPickActivity extends Activity { }
