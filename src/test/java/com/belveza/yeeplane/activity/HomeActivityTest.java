/*
 * Tests HomeActivity's routing by the phone's Wi-Fi address, and the screens it opens. wifi() sets
 * the shadowed address before each screen is built, and the looper is advanced by hand to reach
 * the delayed routes. getNextStartedActivity takes intents in the order they were started, so a
 * test that idles past the splash must take the splash's intent first.
 */
package com.belveza.yeeplane.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.belveza.yeeplane.R;
import com.belveza.yeeplane.activity.fpv.MainFPVActivity;
import com.belveza.yeeplane.activity.fpvHT.ControlActivity;
import com.belveza.yeeplane.activity.fpvHT.activity.HTFPVHelpActivity;
import com.belveza.yeeplane.utils.SaveData;
import com.belveza.yeeplane.utils.SoundPlayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static WifiInfo wifi(String ip) throws Exception {
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf(wm).setConnectionInfo(info);
        // Wi-Fi is also switched on; the returned info lets a test change the SSID afterwards.
        wm.setWifiEnabled(true);
        return info;
    }

    private static HomeActivity home(String ip) throws Exception {
        wifi(ip);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Intent next(HomeActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertRoute(Intent i, Class<?> target, String extra) {
        assertEquals(target.getName(), i.getComponent().getClassName());
        if (extra != null) assertTrue(i.getBooleanExtra(extra, false));
    }

    @Test
    public void splashRoutesByWifiAddressAfter300msAndCloses() throws Exception {
        // Four address ranges, four routes: 172.16 goes to MainFHActivity with FH, 192.168.1 to
        // MainFPVActivity with FPV, 192.168.51 to ControlActivity with HT-FPV, and anything else
        // to MainActivity with no extra.
        String[] ips = {"172.16.0.20", "192.168.1.20", "192.168.51.20", "10.0.0.20"};
        Class<?>[] targets = {MainFHActivity.class, MainFPVActivity.class, ControlActivity.class, MainActivity.class};
        String[] extras = {"FH", "FPV", "HT-FPV", null};
        for (int k = 0; k < ips.length; k++) {
            HomeActivity a = home(ips[k]);
            assertEquals("v1.0", ((TextView) a.findViewById(R.id.farui_tv_version)).getText().toString());
            // Nothing has started at 250 ms; the next 50 ms reach the 300 ms route.
            idle(250);
            assertNull(next(a));
            idle(50);
            assertRoute(next(a), targets[k], extras[k]);
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void startRoutesAfter500msAndPlaysButtonSoundOnlyWhenOn() throws Exception {
        HomeActivity a = home("192.168.1.20");
        // The pool is the static one SoundPlayUtils holds, read by reflection.
        ShadowSoundPool pool = shadowOf(soundPool());
        pool.clearPlayed();
        a.findViewById(R.id.farui_btn_start).performClick();
        assertTrue(pool.wasResourcePlayed(R.raw.sound_button));
        // By 450 ms the splash has started its screen at 300 ms, so that intent is taken first;
        // the start button's route, due at 500 ms, appears after 100 ms more.
        idle(450);
        next(a); // the splash
        assertNull(next(a));
        idle(100);
        assertRoute(next(a), MainFPVActivity.class, "FPV");

        // With the ring off, the button plays no sound; the pool is the same static instance, so
        // clearPlayed resets it.
        SaveData.setRing(false);
        a = home("192.168.1.20");
        pool.clearPlayed();
        a.findViewById(R.id.farui_btn_start).performClick();
        assertFalse(pool.wasResourcePlayed(R.raw.sound_button));
    }

    @Test
    public void helpOpensHtHelpOn51AndHelpElsewhere() throws Exception {
        HomeActivity a = home("192.168.51.20");
        a.findViewById(R.id.farui_btn_help).performClick();
        assertRoute(next(a), HTFPVHelpActivity.class, null);
        a = home("192.168.1.20");
        a.findViewById(R.id.farui_btn_help).performClick();
        assertRoute(next(a), HelpActivity.class, null);
    }

    @Test
    public void settingsGetsFhAndItsSwitchesAreWhatSaveDataReturns() throws Exception {
        HomeActivity a = home("192.168.99.5");
        a.findViewById(R.id.farui_btn_set).performClick();
        Intent i = next(a);
        assertRoute(i, SettingActivity.class, null);
        // With no FH SSID the FH extra is false; the SSID FH-plane makes it true.
        assertFalse(i.getBooleanExtra("FH", true));
        shadowOf(wifi("192.168.99.5")).setSSID("FH-plane");
        a.findViewById(R.id.farui_btn_set).performClick();
        assertTrue(next(a).getBooleanExtra("FH", false));

        // Each switch click flips the stored value; a second screen starts from the stored values,
        // so its clicks flip them back.
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class, i).setup().get();
        s.findViewById(R.id.setting_ring).performClick();
        s.findViewById(R.id.setting_auto_save).performClick();
        s.findViewById(R.id.setting_right_hand).performClick();
        assertFalse(SaveData.getRing());
        assertTrue(SaveData.getAutoSave());
        assertTrue(SaveData.getRightHand());
        s = Robolectric.buildActivity(SettingActivity.class, i).setup().get();
        s.findViewById(R.id.setting_ring).performClick();
        s.findViewById(R.id.setting_auto_save).performClick();
        s.findViewById(R.id.setting_right_hand).performClick();
        assertTrue(SaveData.getRing());
        assertFalse(SaveData.getAutoSave());
        assertFalse(SaveData.getRightHand());
    }

    @Test
    public void arrangeOpensOnlyOn192_168_1() throws Exception {
        HomeActivity a = home("192.168.1.20");
        a.findViewById(R.id.arrange_action).performClick();
        // Arrange opens only on 192.168.1, with the FPV extra; on 192.168.51 nothing starts.
        assertRoute(next(a), ArrangeActionActivity.class, "FPV");
        a = home("192.168.51.20");
        a.findViewById(R.id.arrange_action).performClick();
        assertNull(next(a));
    }

    @Test
    public void backIsConsumed() throws Exception {
        HomeActivity a = home("10.0.0.20");
        // Both the down and the up event of back are sent, and the screen still does not finish.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
    }

    @Test
    public void mainFolderOpensFilePickWhichReopensMain() throws Exception {
        HomeActivity a = home("10.0.0.20");
        // At 300 ms the splash routes to MainActivity, and that intent builds the main screen.
        idle(300);
        MainActivity m = Robolectric.buildActivity(MainActivity.class, next(a)).setup().get();
        m.findViewById(R.id.main_folder).performClick();
        Intent i = shadowOf(m).getNextStartedActivity();
        assertRoute(i, FileFromPickActivity.class, null);
        // The folder button tags the file screen with rt and closes the main screen; back on the
        // file screen then reopens MainActivity.
        assertEquals("rt", i.getStringExtra("activityName"));
        assertTrue(m.isFinishing());
        FileFromPickActivity f = Robolectric.buildActivity(FileFromPickActivity.class, i).setup().get();
        f.findViewById(R.id.back).performClick();
        assertRoute(shadowOf(f).getNextStartedActivity(), MainActivity.class, null);
    }

    @Test
    @Config(qualifiers = "en-rCN")
    public void chinaLocaleShowsChineseStrings() throws Exception {
        HomeActivity a = home("10.0.0.20");
        // Under the en-rCN qualifier the setting title still comes out in Chinese.
        assertEquals("设置", a.getString(R.string.setting_title));
    }

    private static SoundPool soundPool() throws Exception {
        // mSoundPool is private and static, so it is read with get(null).
        Field f = SoundPlayUtils.class.getDeclaredField("mSoundPool");
        f.setAccessible(true);
        return (SoundPool) f.get(null);
    }
}
