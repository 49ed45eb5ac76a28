package com.belveza.yeeplane.activity.fpv;

import com.belveza.yeeplane.activity.fpv.gosky.activities.PreviewActivity;

/** The live FPV screen: the preview itself, with nothing on top. */
public class MainFPVActivity extends PreviewActivity {
}
