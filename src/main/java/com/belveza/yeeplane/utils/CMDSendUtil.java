/*
 * Resolves the aircraft as the Wi-Fi gateway and queues each datagram on a single-thread executor.
 * That executor sends over one socket, created on first use and shared by all sends. disconnect
 * closes the socket under the same class lock, and the next send opens a fresh one.
 */
package com.belveza.yeeplane.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends control datagrams to the aircraft, which is at the Wi-Fi gateway, on UDP port CMD_PORT.
 * Sending happens on one background thread, in the order of the calls.
 */
public class CMDSendUtil {
    private static final String TAG = "CMDSendUtil";
    /**
     * Read at each send call, so a new value affects only later sends.
     */
    public static int CMD_PORT = 8090;
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();
    private static DatagramSocket socket;

    /** The Wi-Fi gateway as a dotted address (the int holds the low byte first). */
    public static String getDeviceHost(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager.getDhcpInfo().gateway;
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24);
    }

    public static void send(Context context, byte[] data) {
        final String host = getDeviceHost(context);
        // Copied so the caller may change or reuse its array while the send is still queued.
        final byte[] copy = data.clone();
        final int port = CMD_PORT;
        // One worker thread runs the tasks one at a time in the order they were submitted, so
        // datagrams leave in call order.
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same lock as disconnect(), so the socket cannot be closed in the middle of a
                    // send.
                    synchronized (CMDSendUtil.class) {
                        if (socket == null) {
                            socket = new DatagramSocket();
                        }
                        socket.send(new DatagramPacket(copy, copy.length, InetAddress.getByName(host), port));
                    }
                } catch (IOException e) {
                    // The datagram is dropped, and nothing retries it.
                    Log.w(TAG, "send failed: " + e);
                }
            }
        });
    }

    public static synchronized void disconnect() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
