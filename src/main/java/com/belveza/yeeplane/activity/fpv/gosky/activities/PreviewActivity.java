package com.belveza.yeeplane.activity.fpv.gosky.activities;
import android.app.Activity;
import android.view.ViewGroup;
import com.belveza.yeeplane.view.FpvVideoView;
public class PreviewActivity extends Activity implements FpvVideoView.Callback {
    protected FpvVideoView mVideoView;
    protected ViewGroup layout_gosky_content;
    protected String recPath;
    protected boolean recording;
    protected boolean isrotate;
    protected int videoRotationDegree;
    protected void setVideoRotation(int degree) { }
    protected void sendFlyControllerData(byte[] data) { }
    public void takePhotoCallBack(int resultCode, String fileName) { }
    public void videoRecordCallBack(int resultCode, String fileName) { }
    public void onStartPlayback() { }
}
