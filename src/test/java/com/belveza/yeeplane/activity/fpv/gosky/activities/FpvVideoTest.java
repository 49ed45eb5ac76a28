/*
 * Runs the FPV preview activities under Robolectric against the DeviceStandIn from
 * TestDevice.start. Its HTTP stream sends a 320x240 JPEG about every 100 ms, and its UDP side
 * keeps every datagram it gets. Each test opens one screen through open, which keeps the
 * controller so tearDown can close the screen before the device stops. Button presses go through
 * click, which drains the main looper before any assertion. Results are read back three ways: what
 * the view paints through drawn, files on disk, and control traffic through device.received().
 */
package com.belveza.yeeplane.activity.fpv.gosky.activities;

import static com.belveza.yeeplane.TestDevice.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import com.belveza.yeeplane.R;
import com.belveza.yeeplane.TestDevice;
import com.belveza.yeeplane.activity.ArrangeActionActivity;
import com.belveza.yeeplane.activity.fpv.MainFPVActivity;
import com.drasatix.Const;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.DeviceStandIn;

/** Live video, photo, recording, VR, rotation and control frames against the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FpvVideoTest {
    /**
     * A test may replace this with a device restarted on the old port; tearDown stops whichever
     * one is current.
     */
    private DeviceStandIn device;
    /**
     * Null when no screen is open or when a test has already closed it, so tearDown never destroys
     * an activity twice.
     */
    private ActivityController<? extends PreviewActivity> controller;

    @Before
    public void setUp() throws Exception {
        device = TestDevice.start(null);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        device.stop();
    }

    private <T extends PreviewActivity> T open(Class<T> type) {
        // setup() takes the activity through create, start and resume and makes it visible, so
        // views have a size before drawing.
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        controller = c;
        return c.get();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs the work the click posted to the main thread, so toasts, visibility and flags are
        // settled when the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The destination of each picture the view draws. */
    private static List<Rect> drawn(View view) {
        // The anonymous Canvas records only drawBitmap(Bitmap, Rect, Rect, Paint); every other
        // call falls through to the plain Canvas. The size check proves each recorded picture is a
        // whole 320x240 device frame. An empty list means no frame has arrived yet.
        final List<Rect> rects = new ArrayList<>();
        view.draw(new Canvas() {
            @Override
            public void drawBitmap(Bitmap b, Rect src, Rect dst, Paint paint) {
                assertEquals(320, b.getWidth());
                assertEquals(240, b.getHeight());
                // Copied, so a Rect the view later changes cannot alter what was recorded.
                rects.add(new Rect(dst));
            }
        });
        return rects;
    }

    private static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private ArrangeActionActivity openArrangeAndPlay() throws Exception {
        final ArrangeActionActivity a = open(ArrangeActionActivity.class);
        // The overlay is hidden only after the first frame, so returning from here means video is
        // playing.
        waitFor(() -> a.findViewById(R.id.farui_btn_background).getVisibility() == View.GONE);
        return a;
    }

    /**
     * Polls until one picture is painted, then checks that it fills the whole view.
     */
    @Test
    public void mainFpvShowsTheDeviceFrames() throws Exception {
        final MainFPVActivity a = open(MainFPVActivity.class);
        waitFor(() -> drawn(a.mVideoView).size() == 1);
        assertEquals(new Rect(0, 0, a.mVideoView.getWidth(), a.mVideoView.getHeight()), drawn(a.mVideoView).get(0));
    }

    /**
     * The HTTP port is kept so the restart serves video where the first device did. Before any
     * frame, the photo button only warns and the overlay stays up.
     */
    @Test
    public void arrangeButtonsWaitForTheFirstFrame() throws Exception {
        int port = device.httpPort();
        device.stop();
        ArrangeActionActivity a = open(ArrangeActionActivity.class);
        click(a, R.id.farui_btn_takePic);
        assertEquals(text(R.string.no_connect_device), lastToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.farui_btn_background).getVisibility());

        device = DeviceStandIn.start(port, 0, null);
        waitFor(() -> a.findViewById(R.id.farui_btn_background).getVisibility() == View.GONE);
        // Once the overlay is gone, exactly one picture is on screen.
        assertEquals(1, drawn(a.mVideoView).size());
    }

    @Test
    public void photoButtonsSaveTheCurrentFrameOrReportFailure() throws Exception {
        ArrangeActionActivity a = openArrangeAndPlay();
        click(a, R.id.farui_btn_takePic);
        assertEquals(text(R.string.take_picture_success), lastToast());
        // Exactly one file is expected, so the snapshot folder must hold nothing else when this
        // test starts.
        File[] photos = new File(Const.PHONE_SNAPSHOT_PATH).listFiles();
        assertEquals(1, photos.length);
        // The name is a four-digit year followed by five two-digit fields, all joined by dashes,
        // plus .jpg.
        assertTrue(photos[0].getName().matches("\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d\\.jpg"));
        byte[] jpeg = Files.readAllBytes(photos[0].toPath());
        // FF D8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photos[0].getPath()));

        // The folder is a file now: nothing can be written.
        for (File f : photos) f.delete();
        new File(Const.PHONE_SNAPSHOT_PATH).delete();
        // A one-byte regular file now sits at the folder's path, so the next save must fail.
        Files.write(new File(Const.PHONE_SNAPSHOT_PATH).toPath(), new byte[1]);
        click(a, R.id.farui_btn_takePic2);
        assertEquals(text(R.string.take_picture_fail), lastToast());
    }

    @Test
    public void videoButtonsRecordAPlayableMjpegAvi() throws Exception {
        final ArrangeActionActivity a = openArrangeAndPlay();
        click(a, R.id.farui_btn_video);
        assertTrue(a.recording);
        assertEquals(View.VISIBLE, a.findViewById(R.id.farui_tv_recTime).getVisibility());
        // About 10 frames a second for 700 ms gives roughly 7 frames. The test asks for only 3 to
        // leave room for start-up and timing.
        Thread.sleep(700);
        click(a, R.id.farui_btn_video2);
        assertFalse(a.recording);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.farui_tv_recTime).getVisibility());

        File[] videos = new File(Const.PHONE_RECORD_PATH).listFiles();
        assertEquals(1, videos.length);
        assertEquals(a.recPath, videos[0].getPath());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(a.recPath));
        assertTrue(mjpegAviFrames(videos[0]) >= 3);

        // Leaving the screen while recording still closes a whole file.
        Thread.sleep(1000);
        click(a, R.id.farui_btn_video3);
        assertTrue(a.recording);
        Thread.sleep(500);
        // Closing while recording; the idle lets the teardown work posted to the main thread
        // finish before the checks.
        controller.pause().stop().destroy();
        // Cleared so tearDown does not destroy this activity again.
        controller = null;
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.recording);
        assertTrue(mjpegAviFrames(new File(a.recPath)) >= 2);
    }

    /** Checks the file's AVI structure and returns its frame count. */
    private static int mjpegAviFrames(File file) throws Exception {
        // The offsets below follow the standard single-stream AVI layout. It is RIFF, then LIST
        // hdrl holding avih at 32, then LIST strl holding strh at 108 and strf at 172. Last comes
        // LIST movi with its size at 216 and its fourcc at 220.
        ByteBuffer avi = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", fourcc(avi, 0));
        // The RIFF size counts everything after its own 8-byte header.
        assertEquals(avi.limit() - 8, avi.getInt(4));
        // These are the form type, the strh stream type and handler, the strf biCompression field,
        // and the movi list type.
        assertEquals("AVI  vids MJPG MJPG movi", fourcc(avi, 8) + " " + fourcc(avi, 108) + " "
                + fourcc(avi, 112) + " " + fourcc(avi, 188) + " " + fourcc(avi, 220));
        // Offset 48 is avih dwTotalFrames, which must match strh dwLength at 140.
        int frames = avi.getInt(48);
        assertEquals(frames, avi.getInt(140));
        // Offsets 64/68 are the avih frame size and 176/180 the BITMAPINFOHEADER size; both must
        // match the device's 320x240.
        assertEquals(Arrays.asList(320, 240, 320, 240), Arrays.asList(avi.getInt(64), avi.getInt(68), avi.getInt(176), avi.getInt(180)));
        // The first 00dc chunk starts just after the "movi" fourcc.
        int at = 224;
        for (int i = 0; i < frames; i++) {
            assertEquals("00dc", fourcc(avi, at));
            // Read little-endian, 0xD8FF is the bytes FF D8, so every chunk holds a JPEG.
            assertEquals(0xD8FF, avi.getShort(at + 8) & 0xFFFF);
            // Chunks are padded to even length: a 5001-byte frame moves at by 8 + 5002.
            at += 8 + ((avi.getInt(at + 4) + 1) & ~1);
        }
        // The movi size counts from offset 220, so the last frame must end exactly there.
        assertEquals(at, 220 + avi.getInt(216));
        assertEquals("idx1", fourcc(avi, at));
        // idx1 holds one 16-byte entry per frame.
        assertEquals(frames * 16, avi.getInt(at + 4));
        return frames;
    }

    private static String fourcc(ByteBuffer b, int at) {
        return new String(b.array(), at, 4);
    }

    /**
     * In VR mode the frame is drawn twice, side by side. Integer halves mean an odd width such as
     * 481 gives 0..240 and 240..480, leaving the last column unpainted.
     */
    @Test
    public void threeDButtonTogglesVrView() throws Exception {
        ArrangeActionActivity a = openArrangeAndPlay();
        click(a, R.id.farui_btn_3d);
        assertTrue(a.mVideoView.isVrMode());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_content3d).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_content).getVisibility());
        int w = a.mVideoView.getWidth();
        assertEquals(Arrays.asList(new Rect(0, 0, w / 2, a.mVideoView.getHeight()),
                new Rect(w / 2, 0, w / 2 * 2, a.mVideoView.getHeight())), drawn(a.mVideoView));

        click(a, R.id.farui_btn_3d2);
        assertFalse(a.mVideoView.isVrMode());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_content).getVisibility());
        assertEquals(1, drawn(a.mVideoView).size());
    }

    /**
     * With isrotate false, each press flips the view between 0 and 180 degrees. With it true, the
     * press sends the rotate datagram instead and the view stays put.
     */
    @Test
    public void rotateTurnsThePictureOrAsksTheDevice() throws Exception {
        final ArrangeActionActivity a = openArrangeAndPlay();
        click(a, R.id.farui_btn_rotate);
        assertEquals(180f, a.mVideoView.getRotation(), 0);
        click(a, R.id.farui_btn_rotate);
        assertEquals(0f, a.mVideoView.getRotation(), 0);

        a.isrotate = true;
        click(a, R.id.farui_btn_rotate);
        waitFor(() -> device.received().size() == 1);
        // These are the bytes DeviceStandIn.decode names "rotate".
        assertArrayEquals(new byte[]{0x55, 0x01, 0x02, 0x03, (byte) 0xCC}, device.received().get(0));
        assertEquals(0f, a.mVideoView.getRotation(), 0);
    }

    /**
     * Counts only the control frames sent in a timed second after the first one arrives.
     */
    @Test
    public void powerOnSendsControlFramesUntilTheScreenCloses() throws Exception {
        ArrangeActionActivity a = openArrangeAndPlay();
        click(a, R.id.farui_btn_off);
        waitFor(() -> device.received().size() > 0);
        int before = device.received().size();
        long start = System.nanoTime();
        Thread.sleep(1000);
        List<byte[]> frames = device.received();
        // For example, 15 new frames over 1.0e9 ns gives 15 a second; the accepted range is 10 to
        // 21.
        double perSecond = (frames.size() - before) * 1e9 / (System.nanoTime() - start);
        assertTrue("frames a second: " + perSecond, perSecond >= 10 && perSecond <= 21);
        for (byte[] f : frames) {
            assertEquals(8, f.length);
            assertEquals(0x66, f[0] & 0xFF);
            // Java widens each byte by sign extension before the XOR, and sign extension commutes
            // with XOR, so comparing with the widened f[6] is exact.
            assertEquals(f[1] ^ f[2] ^ f[3] ^ f[4] ^ f[5], f[6]);
            assertEquals(0x99, f[7] & 0xFF);
        }

        controller.pause().stop().destroy();
        controller = null;
        // The 200 ms lets datagrams already in flight land; after that the count must stay flat
        // for 300 ms.
        Thread.sleep(200);
        int after = device.received().size();
        Thread.sleep(300);
        assertEquals(after, device.received().size());
    }
}
