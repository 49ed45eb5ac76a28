package com.belveza.yeeplane.utils;
import android.content.Context;
public abstract class GSensor {
    public abstract void onOrientation(int valueBeforeAndAfter, int valueLeftAndRight);
    public abstract void onAcceleration(float x, float y, float z);
    public void initSensor(Context context) { }
    public boolean isOpen() { return false; }
    public void onResume() { }
    public void onPause() { }
    public void onDestory() { }
}
