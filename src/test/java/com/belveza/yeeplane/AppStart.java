/*
 * Sets up Wi-Fi, then loops: it builds whichever activity the app last started and advances the
 * main looper, so each screen can start the next one.
 */
package com.belveza.yeeplane;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;

/**
 * Starts the app under Robolectric, its host here: UFOApp and the manifest's launcher activity,
 * with the phone's Wi-Fi address from -Dwifi.ip (none: Wi-Fi off) and the Wi-Fi gateway, where
 * the aircraft is looked for, at 127.0.0.1. Runs the main looper for -Dapp.seconds and prints each
 * screen that opens. Not part of the test run; the README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        String ip = System.getProperty("wifi.ip", "");
        // An empty -Dwifi.ip switches Wi-Fi off and leaves the connection info unset.
        wifi.setWifiEnabled(!ip.isEmpty());
        if (!ip.isEmpty()) {
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setInetAddress(InetAddress.getByName(ip));
            shadowOf(wifi).setConnectionInfo(info);
        }
        TestDevice.gatewayAtLoopback();

        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Ten 100 ms rounds per second, so the default of 5 seconds gives 50 rounds.
        for (int step = 0; step < 10 * Integer.getInteger("app.seconds", 5); step++) {
            // next is null when nothing was started in the last round; then only time passes.
            if (next != null && next.getComponent() != null) {
                System.out.println("screen: " + next.getComponent().getClassName());
                Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            }
            // Advances the looper's clock and also waits in real time, because the app's own
            // threads run on the wall clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            // Takes the next queued start, so a screen that starts another is followed in the next
            // round.
            next = shadowOf(app).getNextStartedActivity();
        }
    }
}
