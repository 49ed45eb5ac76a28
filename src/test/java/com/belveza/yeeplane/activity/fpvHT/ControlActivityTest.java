/*
 * Tests ControlActivity, opened with the HT-FPV extra, against a DeviceStandIn whose card folder
 * is a new temporary directory. The WifiManager shadow is given a connection with a set address
 * before each test. Because device threads and main-looper tasks both have to advance, tests wait
 * with run, which sleeps and idles the looper in turn. Saved settings go through SaveData, and
 * VideoController.recording is read directly.
 */
package com.belveza.yeeplane.activity.fpvHT;

import static com.belveza.yeeplane.TestDevice.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import com.belveza.yeeplane.R;
import com.belveza.yeeplane.TestDevice;
import com.belveza.yeeplane.activity.FileFromPickActivity;
import com.belveza.yeeplane.activity.SettingActivity;
import com.belveza.yeeplane.activity.fpvHT.activity.HTFPVHelpActivity;
import com.belveza.yeeplane.activity.fpvHT.common.GlobalSettings;
import com.belveza.yeeplane.activity.fpvHT.common.VideoController;
import com.belveza.yeeplane.utils.SaveData;
import com.drasatix.Const;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;

import device.DeviceStandIn;

@RunWith(RobolectricTestRunner.class)
public class ControlActivityTest {
    /**
     * Both storage permissions are always granted or denied together.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    private DeviceStandIn device;
    private ActivityController<ControlActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Gives the shadow WifiManager a current connection with a fixed IPv4 address.
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.51.20"));
        shadowOf(wifi).setConnectionInfo(info);
        device = TestDevice.start(Files.createTempDirectory("card").toFile());
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        device.stop();
    }

    private ControlActivity open() {
        // The activity is kept in controller so tearDown can close it; tests that close it
        // themselves set the field to null.
        controller = Robolectric.buildActivity(ControlActivity.class, new Intent().putExtra("HT-FPV", true)).setup();
        return controller.get();
    }

    /**
     * Each 50 ms step sleeps for real, so socket threads run, then advances the main looper's
     * clock by the same 50 ms, so delayed posts fire. ms is rounded up to a multiple of 50:
     * run(120) takes three steps, 150 ms.
     */
    private static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void longPressOnFpvInfoShowsTheVersionOnceThePlaneAnswers() throws Exception {
        int udpPort = device.udpPort();
        device.stop();
        ControlActivity a = open();
        // With nothing listening on the UDP port, this gives the activity time to try and fail
        // before the first long press.
        run(300);
        a.findViewById(R.id.fpv_info).performLongClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Same UDP port, any free HTTP port.
        device = DeviceStandIn.start(0, udpPort, Files.createTempDirectory("card").toFile());
        // The version reply comes back on a socket thread, so the long press is repeated until a
        // dialog appears.
        waitUntil(() -> {
            a.findViewById(R.id.fpv_info).performLongClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // DeviceStandIn answers "VERSION:" plus VERSION; the dialog shows it after "Ver: ".
        assertEquals("Ver: " + DeviceStandIn.VERSION, shadowOf(dialog).getMessage().toString());
        assertEquals("HANDSHAKE", new String(device.received().get(0), "US-ASCII"));
    }

    /**
     * Offset 48 is avih dwTotalFrames. RandomAccessFile.readInt is big-endian while AVI is
     * little-endian, hence reverseBytes.
     */
    private static int aviFrames(File f) throws Exception {
        try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
            r.seek(48);
            return Integer.reverseBytes(r.readInt());
        }
    }

    @Test
    public void videoButtonRecordsAnAviAndLeavingStopsItAndSavesTheTrims() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // With auto-save on, leaving the screen is expected to store the trim set below; the last
        // line checks it.
        SaveData.setAutoSave(true);
        ControlActivity a = open();
        File dir = new File(Environment.getExternalStorageDirectory(), "HJTOYS/Video");
        assertEquals(dir.getPath(), Const.PHONE_RECORD_PATH);
        // Lets video start arriving before recording begins.
        run(1000);
        a.findViewById(R.id.video).performClick();
        assertTrue(VideoController.recording);
        run(1000);
        a.findViewById(R.id.video).performClick();
        assertFalse(VideoController.recording);
        File[] avis = dir.listFiles();
        assertEquals(1, avis.length);
        assertTrue(avis[0].getName().endsWith(".avi"));
        // About a second at 10 frames a second; more than 3 leaves slack.
        assertTrue(aviFrames(avis[0]) > 3);

        // Removed so the next recording is the only file in the folder.
        avis[0].delete();
        run(100);
        a.findViewById(R.id.video).performClick();
        run(500);
        GlobalSettings.trimLeftRight = 40;
        // Pausing alone must stop recording, save the trim and finish the activity. The field is
        // cleared so tearDown leaves this instance alone.
        controller.pause();
        controller = null;
        assertFalse(VideoController.recording);
        assertTrue(a.isFinishing());
        assertTrue(aviFrames(dir.listFiles()[0]) > 0);
        assertEquals(40, SaveData.getCsbhLR());
    }

    @Test
    public void storageGrantedMakesTheFoldersAndRefusedClosesTheScreen() {
        shadowOf(app).grantPermissions(STORAGE);
        open();
        File root = new File(Environment.getExternalStorageDirectory(), "HJTOYS");
        assertTrue(new File(root, "Video").isDirectory() && new File(root, "Photo").isDirectory());
        controller.pause().stop().destroy();

        shadowOf(app).denyPermissions(STORAGE);
        ControlActivity a = open();
        assertFalse(a.isFinishing());
        // The denial is delivered with the request code the activity itself asked with.
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(a.isFinishing());
    }

    @Test
    public void buttonsOpenAlbumHelpAndSettingsAndBackHomeCloses() {
        ControlActivity a = open();
        for (int id : new int[]{R.id.album, R.id.vr_mode_album_left, R.id.vr_mode_album_right}) {
            a.findViewById(id).performClick();
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // latest button's intent.
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(FileFromPickActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("ht-fpv", next.getStringExtra("activityName"));
        }
        a.findViewById(R.id.help_ctrl).performClick();
        assertEquals(HTFPVHelpActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.set_ctrl).performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra("FH", false));
        assertFalse(a.isFinishing());
        a.findViewById(R.id.back_home).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void rightHandModeUsesTheRightHandLayout() {
        assertEquals("left_hand", open().findViewById(R.id.root).getTag());
        controller.pause().stop().destroy();
        // The stored hand setting is read when the next screen is created.
        SaveData.setRightHand(true);
        assertEquals("right_hand", open().findViewById(R.id.root).getTag());
    }
}
