package com.belveza.yeeplane.activity.fpvHT.common;
import android.app.Activity;
public class PlaneController {
    public PlaneController(Activity activity) { }
    public void handshake() { }
    public boolean isPlaneReady() { return false; }
    public String getFpvVersion() { return null; }
    public void resume() { }
    public void pause() { }
    public void stop() { }
}
