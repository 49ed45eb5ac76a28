package com.belveza.yeeplane.view;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
public class JoystickControlView extends View {
    public interface OnMoveChangeListener { void onMoveChange(float positionX, float positionY); }
    public boolean isTouch;
    public JoystickControlView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setDirection(boolean d) { }
    public void setOnMoveChangeListener(OnMoveChangeListener l) { }
    public int getXValue(int min, int max) { return 0; }
    public int getYValue(int min, int max) { return 0; }
    public void move(float x, float y) { }
    public float getCenterX() { return 0; }
    public float getCenterY() { return 0; }
    public float getPositionX() { return 0; }
    public void reset() { }
    public void setCanReset(boolean b) { }
    public void setDefaultPosition(int p) { }
    public void setCanTouch(boolean b) { }
}
