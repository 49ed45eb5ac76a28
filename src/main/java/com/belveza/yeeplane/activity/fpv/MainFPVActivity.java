package com.belveza.yeeplane.activity.fpv;
import com.belveza.yeeplane.activity.fpv.gosky.activities.PreviewActivity;
public class MainFPVActivity extends PreviewActivity { }
