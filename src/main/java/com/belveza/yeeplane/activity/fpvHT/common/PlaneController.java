/*
 * Ties the HT screen to the plane. The constructor wires the video view to a new VideoController
 * and loads the trims. handshake() then polls the plane over UDP on its own thread until a version
 * arrives, and resume, pause and stop drive playback. The handshake thread and stop() share the
 * socket under this object's lock. The volatile flags let other threads read the result or end the
 * loop.
 */
package com.belveza.yeeplane.activity.fpvHT.common;

import android.app.Activity;
import android.util.Log;

import com.belveza.yeeplane.R;
import com.belveza.yeeplane.utils.CMDSendUtil;
import com.belveza.yeeplane.view.FpvVideoView;
import com.drasatix.Const;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

/**
 * The HT plane: the handshake that gives its FPV version (UDP, HANDSHAKE answered by
 * VERSION:<v>), and its video in the layout's FpvVideoView, whose recording VideoController runs.
 */
public class PlaneController {
    private static final String TAG = "PlaneController";
    private static final String VERSION = "VERSION:";

    private final Activity activity;
    private final FpvVideoView videoView;
    private volatile boolean planeReady;
    private volatile String fpvVersion;
    private volatile boolean stopped;
    private DatagramSocket socket;

    public PlaneController(Activity activity) {
        this.activity = activity;
        videoView = activity.findViewById(R.id.video_view);
        // VideoController registers itself as the video button's click target and as the view's
        // callback. No reference to it is kept here.
        new VideoController(activity, videoView);
        GlobalSettings.loadFlightArguments();
    }

    /** Asks the plane for its version off the UI thread, once a second until it answers. */
    public void handshake() {
        final String host = CMDSendUtil.getDeviceHost(activity);
        // CMD_PORT is read now, so changing it later does not reach a handshake already running.
        final int port = CMDSendUtil.CMD_PORT;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DatagramSocket s = openSocket();
                    // Null means stop() has already run, so the thread ends without sending
                    // anything.
                    if (s == null) return;
                    byte[] hello = "HANDSHAKE".getBytes("US-ASCII");
                    DatagramPacket out = new DatagramPacket(hello, hello.length, InetAddress.getByName(host), port);
                    byte[] buf = new byte[256];
                    // Each pass sends, then waits up to one second (the socket timeout). A
                    // timeout, or any reply without the prefix, goes round again and sends once
                    // more.
                    while (!stopped && !planeReady) {
                        s.send(out);
                        DatagramPacket in = new DatagramPacket(buf, buf.length);
                        try {
                            s.receive(in);
                        } catch (SocketTimeoutException e) {
                            continue;
                        }
                        // A reply longer than the 256-byte buffer is cut to fit. For example
                        // "VERSION: 2.1" followed by a newline gives fpvVersion "2.1" after the
                        // trim.
                        String reply = new String(in.getData(), 0, in.getLength(), "US-ASCII");
                        if (reply.startsWith(VERSION)) {
                            fpvVersion = reply.substring(VERSION.length()).trim();
                            planeReady = true;
                            Log.d(TAG, "plane ready, version " + fpvVersion);
                        }
                    }
                } catch (IOException e) {
                    // Also reached when stop() closes the socket during a receive, which is how
                    // the loop ends in that case.
                    Log.w(TAG, "handshake: " + e);
                } finally {
                    closeSocket();
                }
            }
        }).start();
    }

    /**
     * Shares the lock with closeSocket. If stop() came first, no socket is made; if stop() comes
     * later, it closes this one.
     */
    private synchronized DatagramSocket openSocket() throws IOException {
        if (stopped) return null;
        socket = new DatagramSocket();
        socket.setSoTimeout(1000);
        return socket;
    }

    private synchronized void closeSocket() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    public boolean isPlaneReady() {
        return planeReady;
    }

    public String getFpvVersion() {
        return fpvVersion;
    }

    public void resume() {
        videoView.startPlay(CMDSendUtil.getDeviceHost(activity), Const.port);
    }

    public void pause() {
        videoView.stopPlay();
    }

    public void stop() {
        // The flag is set before the socket is closed. A handshake thread that has not yet reached
        // openSocket therefore sees the flag and never opens a socket.
        stopped = true;
        closeSocket();
        videoView.stopPlay();
    }
}
