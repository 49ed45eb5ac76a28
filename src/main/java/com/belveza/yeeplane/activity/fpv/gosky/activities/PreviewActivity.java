/*
 * Base for live-preview screens. onCreate binds the video view and registers this activity as its
 * callback. onStart starts the stream from the current Wi-Fi gateway and onStop ends it, so
 * playback follows whether the screen is visible. Subclasses get helpers to rotate the view and
 * send control bytes, and the record callback keeps recording and recPath current for them.
 */
package com.belveza.yeeplane.activity.fpv.gosky.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.belveza.yeeplane.R;
import com.belveza.yeeplane.utils.CMDSendUtil;
import com.belveza.yeeplane.view.FpvVideoView;
import com.drasatix.Const;

/**
 * Live FPV screen: the device's video fills the screen and subclasses add their controls into
 * layout_gosky_content on top of it. The stream runs from onStart to onStop.
 */
public class PreviewActivity extends Activity implements FpvVideoView.Callback {
    protected FpvVideoView mVideoView;
    protected ViewGroup layout_gosky_content;
    protected String recPath;
    protected boolean recording;
    protected boolean isrotate = false;
    protected int videoRotationDegree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        mVideoView = findViewById(R.id.video_view);
        layout_gosky_content = findViewById(R.id.layout_gosky_content);
        mVideoView.setCallback(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The gateway is looked up on every start, so a network change made while the screen was
        // hidden is picked up.
        mVideoView.startPlay(CMDSendUtil.getDeviceHost(this), Const.port);
    }

    @Override
    protected void onStop() {
        mVideoView.stopPlay();
        super.onStop();
    }

    protected void setVideoRotation(int degree) {
        mVideoView.setRotation(degree);
    }

    protected void sendFlyControllerData(byte[] data) {
        // Goes through CMDSendUtil's single sender thread, which copies data, so the caller may
        // reuse its array at once.
        CMDSendUtil.send(this, data);
    }

    public void takePhotoCallBack(int resultCode, String fileName) {
    }

    /** 0 started, positive ended, negative error. */
    public void videoRecordCallBack(int resultCode, String fileName) {
        // Only a start result (0) sets recording; an end (positive) or an error (negative) clears
        // it. recPath takes fileName in every case.
        recording = resultCode == 0;
        recPath = fileName;
    }

    public void onStartPlayback() {
    }
}
