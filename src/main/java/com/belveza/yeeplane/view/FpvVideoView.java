package com.belveza.yeeplane.view;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import java.io.IOException;
public class FpvVideoView extends View {
    public interface Callback {
        void onStartPlayback();
        void takePhotoCallBack(int resultCode, String fileName);
        void videoRecordCallBack(int resultCode, String fileName);
    }
    public FpvVideoView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setCallback(Callback callback) { }
    public void startPlay(String host, int port) { }
    public void stopPlay() { }
    public void setVrMode(boolean vr) { }
    public boolean isVrMode() { return false; }
    public void takePicture(String dir, String name, int width, int height, int n) throws IOException { }
    public void startRecordVideo(String dir, String name, int width, int height) { }
    public void stopRecordVideo() { }
}
