package com.belveza.yeeplane.activity.fpvHT.activity;
import android.app.Activity;
public class HTFPVHelpActivity extends Activity { }
