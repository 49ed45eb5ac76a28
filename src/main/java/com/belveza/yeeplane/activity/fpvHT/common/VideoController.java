/*
 * Keeps one static recording flag in step with the video button. A click flips the flag, starts or
 * stops recording on the view, and marks the button selected while recording. The view's record
 * callback clears both on an error. The constructor takes over the view's callback and resets the
 * flag, so each new screen starts idle.
 */
package com.belveza.yeeplane.activity.fpvHT.common;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.belveza.yeeplane.R;
import com.belveza.yeeplane.view.FpvVideoView;
import com.drasatix.Const;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The video button of the HT control screen: each click starts or stops recording the plane's
 * video (FpvVideoView, AviEncoder) as an AVI in Const.PHONE_RECORD_PATH.
 */
public class VideoController implements View.OnClickListener, FpvVideoView.Callback {
    private static final String TAG = "VideoController";
    /** True from the click that starts a recording until the click that stops it (or an error). */
    public static boolean recording;

    private final FpvVideoView videoView;
    private final View videoButton;

    public VideoController(Activity activity, FpvVideoView videoView) {
        this.videoView = videoView;
        videoButton = activity.findViewById(R.id.video);
        videoButton.setOnClickListener(this);
        videoView.setCallback(this);
        recording = false;
    }

    @Override
    public void onClick(View v) {
        if (!recording) {
            recording = true;
            // The file is named by local time to the second, as yyyyMMdd_HHmmss, in the record
            // folder.
            String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            videoView.startRecordVideo(Const.PHONE_RECORD_PATH, name, -1, -1);
        } else {
            recording = false;
            videoView.stopRecordVideo();
        }
        // The selected state follows the flag, so the button shows recording until the next click.
        videoButton.setSelected(recording);
    }

    @Override
    public void onStartPlayback() {
        Log.d(TAG, "onStartPlayback");
    }

    @Override
    public void takePhotoCallBack(int resultCode, String fileName) {
    }

    @Override
    public void videoRecordCallBack(int resultCode, String fileName) {
        Log.d(TAG, "videoRecordCallBack " + resultCode + " " + fileName);
        // Only an error needs a reset here. On an end report, the click that stopped the recording
        // has already cleared the flag.
        if (resultCode < 0) {
            recording = false;
            videoButton.setSelected(false);
        }
    }
}
