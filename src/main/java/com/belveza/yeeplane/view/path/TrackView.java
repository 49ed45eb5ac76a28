package com.belveza.yeeplane.view.path;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
public class TrackView extends View {
    public TrackView(Context context, AttributeSet attrs) { super(context, attrs); }
    public boolean isMove() { return false; }
    public PointF getCurrentTouchPoint() { return new PointF(); }
    public void setSpeedLevel(int level) { }
    public void reset() { }
}
