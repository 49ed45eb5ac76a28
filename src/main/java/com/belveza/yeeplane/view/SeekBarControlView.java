package com.belveza.yeeplane.view;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
public class SeekBarControlView extends View {
    public SeekBarControlView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setMax(int max) { }
    public int getMax() { return 0; }
    public void setCurrentProgress(int p) { }
    public int getCurrentProgress() { return 0; }
}
