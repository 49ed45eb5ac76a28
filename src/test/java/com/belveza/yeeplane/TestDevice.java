/*
 * Shared helpers for tests that run the app against DeviceStandIn. start must run before the
 * screen under test is built, so that the static port fields it sets are already in place.
 * waitUntil and waitFor poll a condition while advancing the main looper and real time together.
 */
package com.belveza.yeeplane;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.belveza.yeeplane.utils.CMDSendUtil;
import com.drasatix.Const;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import device.DeviceStandIn;

/**
 * Test setup shared by the screens that talk to the device stand-in: the Wi-Fi gateway, where the
 * app looks for the aircraft, at 127.0.0.1, the stand-in's ports, and waits that run the main
 * looper while real time passes (the app's threads work in real time).
 */
public final class TestDevice {
    private TestDevice() {
    }

    /** Points the Wi-Fi gateway at 127.0.0.1. */
    public static void gatewayAtLoopback() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo d = new DhcpInfo();
        // DhcpInfo holds the address bytes low byte first, so 0x0100007F reads as 127.0.0.1.
        d.gateway = 0x0100007F;
        shadowOf(wifi).setDhcpInfo(d);
    }

    /** Points the gateway at 127.0.0.1, starts the stand-in on free ports and points the app at them. */
    public static DeviceStandIn start(File card) throws IOException {
        gatewayAtLoopback();
        // Passing 0 for both ports lets the system choose; the bound ports are read back below.
        DeviceStandIn device = DeviceStandIn.start(0, 0, card);
        // The app's HTTP and UDP targets are static fields, so later screens use these ports until
        // a test overwrites them, as ArrangeActionActivityTest does with Const.port.
        Const.port = device.httpPort();
        CMDSendUtil.CMD_PORT = device.udpPort();
        return device;
    }

    /** Idles the main looper and sleeps, 20 ms at a time, until the condition holds or 6 s pass; does not fail. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // At most 300 rounds of 20 ms, 6 s in all; the condition is checked first, so one that
        // already holds costs no wait.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** As {@link #waitUntil}, then asserts the condition. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        waitUntil(condition);
        // The condition is called once more here, so it must give the same answer when asked
        // twice.
        assertTrue(condition.call());
    }
}
