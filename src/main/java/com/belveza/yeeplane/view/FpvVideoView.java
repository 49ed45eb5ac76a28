/*
 * Displays the device's live stream and saves photos and recordings from it. A Player thread reads
 * length-prefixed JPEG frames over HTTP and passes each one to onFrame, which decodes it, gives
 * the raw bytes to the AVI encoder while recording, and publishes the bytes and the bitmap through
 * volatile fields for onDraw and takePicture. The encoder and mRecordFile are guarded by the
 * encoder's own lock, which the player thread and the record start and stop calls share. startPlay
 * always stops the previous player first, and stopPlay also ends any recording.
 */
package com.belveza.yeeplane.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.belveza.yeeplane.activity.fpvHT.util.AviEncoder;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows the device's live video: GET /video on the device answers a stream of frames, each a
 * 4-byte big-endian length and one JPEG image. Takes photos of the current frame and records the
 * frames into a Motion-JPEG AVI. Callbacks arrive on the UI thread.
 */
public class FpvVideoView extends View {
    private static final String TAG = "FpvVideoView";

    public interface Callback {
        void onStartPlayback();
        void takePhotoCallBack(int resultCode, String fileName);
        void videoRecordCallBack(int resultCode, String fileName);
    }

    /**
     * Every callback is posted through this main-looper handler, so Callback methods run on the UI
     * thread whichever thread triggered them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Rect mRect = new Rect();
    private Callback mCallback;
    private Player mPlayer;
    private boolean mVrMode;
    /**
     * The newest decoded frame and its JPEG bytes, written by the player thread and read by onDraw
     * and takePicture, each of which copies the field into a local once before use.
     */
    private volatile Bitmap mFrame;
    private volatile byte[] mJpeg;
    private final AviEncoder mEncoder = new AviEncoder();
    /**
     * Set while a recording is open and null otherwise; read and written only under the mEncoder
     * lock.
     */
    private String mRecordFile;

    public FpvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void startPlay(String host, int port) {
        stopPlay();
        mPlayer = new Player("http://" + host + ":" + port + "/video");
        mPlayer.start();
    }

    public void stopPlay() {
        if (mPlayer != null) {
            mPlayer.quit();
            mPlayer = null;
        }
        stopRecordVideo();
    }

    public void setVrMode(boolean vr) {
        mVrMode = vr;
        invalidate();
    }

    public boolean isVrMode() {
        return mVrMode;
    }

    /** Writes the current frame to dir/name.jpg; -1 for width or height keeps the frame's size. */
    public void takePicture(String dir, String name, int width, int height, int n) throws IOException {
        final String file = new File(dir, name + ".jpg").getPath();
        // Copied once so that a frame arriving during the write cannot change the bytes being
        // saved.
        byte[] jpeg = mJpeg;
        Bitmap frame = mFrame;
        int result = -1;
        if (jpeg != null) {
            try (OutputStream out = new FileOutputStream(file)) {
                // The received bytes are saved unchanged when no size is asked for or the frame
                // already has that size; only a different size is scaled and re-encoded at quality
                // 90.
                if (width == -1 || height == -1 || (frame != null && width == frame.getWidth() && height == frame.getHeight())) {
                    out.write(jpeg);
                } else {
                    Bitmap.createScaledBitmap(frame, width, height, true).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                // 1 reports success; -1 remains when no frame has arrived yet or the write fails,
                // and the callback is posted in both cases.
                result = 1;
            } catch (IOException e) {
                Log.w(TAG, "takePicture: " + e);
            }
        }
        final int code = result;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.takePhotoCallBack(code, file);
            }
        });
    }

    /** Records the frames as they come, at their own size, into dir/name.avi. */
    public void startRecordVideo(String dir, String name, int width, int height) {
        String file = new File(dir, name + ".avi").getPath();
        // 0 reports a started recording and -1 a failed open; stopRecordVideo reports 1 or -1
        // through the same callback.
        int code = 0;
        // Holding the encoder lock keeps onFrame from adding a frame while the file is being
        // opened.
        synchronized (mEncoder) {
            try {
                mEncoder.open(new File(file));
                mRecordFile = file;
            } catch (IOException e) {
                Log.w(TAG, "startRecordVideo: " + e);
                code = -1;
            }
        }
        report(code, file);
    }

    public void stopRecordVideo() {
        String file;
        int code = 1;
        synchronized (mEncoder) {
            // With no recording open this returns without a callback, which lets stopPlay call it
            // every time.
            if (mRecordFile == null) return;
            file = mRecordFile;
            // Cleared before closing, so even if close fails the next start begins with no file in
            // use.
            mRecordFile = null;
            try {
                mEncoder.close();
            } catch (IOException e) {
                Log.w(TAG, "stopRecordVideo: " + e);
                code = -1;
            }
        }
        report(code, file);
    }

    private void report(final int code, final String file) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.videoRecordCallBack(code, file);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap frame = mFrame;
        if (frame == null) return;
        int w = getWidth();
        int h = getHeight();
        // VR mode draws the same frame twice, squeezed into the left and right halves; otherwise
        // it fills the whole view. Neither keeps the frame's aspect ratio.
        if (mVrMode) {
            mRect.set(0, 0, w / 2, h);
            canvas.drawBitmap(frame, null, mRect, null);
            // Shifts the left-half rectangle right by half the width, so the drawBitmap below
            // draws the right-eye copy.
            mRect.offset(w / 2, 0);
        } else {
            mRect.set(0, 0, w, h);
        }
        canvas.drawBitmap(frame, null, mRect, null);
    }

    private void onFrame(byte[] jpeg) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Data that does not decode is dropped entirely: it is neither recorded nor shown.
        if (bitmap == null) return;
        // Frames are added only between a successful open and the stop; a failed write is logged
        // and recording continues with the next frame.
        synchronized (mEncoder) {
            if (mRecordFile != null) {
                try {
                    mEncoder.addFrame(jpeg);
                } catch (IOException e) {
                    Log.w(TAG, "record: " + e);
                }
            }
        }
        mJpeg = jpeg;
        mFrame = bitmap;
        // postInvalidate because this runs on the player thread; onDraw then picks up mFrame on
        // the UI thread.
        postInvalidate();
    }

    /** Reads the stream until quit; connects again half a second after the device goes away. */
    private class Player extends Thread {
        private final String mUrl;
        private volatile boolean mQuit;
        private volatile HttpURLConnection mConnection;

        Player(String url) {
            super("FpvVideoView");
            mUrl = url;
        }

        /**
         * Besides setting the flag, closes the current connection and interrupts the retry sleep,
         * so the loop does not have to wait out a timeout or the half-second pause.
         */
        void quit() {
            mQuit = true;
            HttpURLConnection connection = mConnection;
            if (connection != null) connection.disconnect();
            interrupt();
        }

        @Override
        public void run() {
            boolean started = false;
            while (!mQuit) {
                try {
                    // Each pass of the outer loop is one connection; a failed connect or read, or
                    // a timeout (3 s to connect, 5 s per read), falls through to the half-second
                    // sleep and a new connection.
                    mConnection = (HttpURLConnection) new URL(mUrl).openConnection();
                    mConnection.setConnectTimeout(3000);
                    mConnection.setReadTimeout(5000);
                    DataInputStream in = new DataInputStream(mConnection.getInputStream());
                    while (!mQuit) {
                        // A frame is a 4-byte big-endian length followed by that many bytes;
                        // readFully waits for all of them or throws at end of stream.
                        byte[] jpeg = new byte[in.readInt()];
                        in.readFully(jpeg);
                        // A quit during the read discards the frame just read.
                        if (mQuit) break;
                        onFrame(jpeg);
                        // started is local to run, so onStartPlayback is posted at most once per
                        // Player, even across reconnects; the posted task checks mQuit again
                        // because the player may have quit before it runs.
                        if (!started && mFrame != null) {
                            started = true;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!mQuit && mCallback != null) mCallback.onStartPlayback();
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    Log.d(TAG, "video: " + e);
                } finally {
                    if (mConnection != null) mConnection.disconnect();
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // An interrupt from quit ends the thread at once.
                    return;
                }
            }
        }
    }
}
