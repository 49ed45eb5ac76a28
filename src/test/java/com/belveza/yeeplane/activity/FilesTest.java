package com.belveza.yeeplane.activity;

import static com.belveza.yeeplane.TestDevice.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belveza.yeeplane.R;
import com.belveza.yeeplane.TestDevice;
import com.belveza.yeeplane.activity.fpvHT.ControlActivity;
import com.drasatix.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import device.DeviceStandIn;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    @Before
    public void setUp() {
        // A folder name of this class's own keeps these files apart from those of other tests.
        Const.setFileFolder("FilesTest", "Video", "Photo");
        TestDevice.gatewayAtLoopback();
    }

    /** Clicks a button of FileFromPickActivity and opens the media list it starts. */
    private ListView openList(int button) {
        Activity pick = Robolectric.buildActivity(FileFromPickActivity.class).setup().get();
        pick.findViewById(button).performClick();
        Intent next = shadowOf(pick).getNextStartedActivity();
        assertEquals(FileMediaPickActivity.class.getName(), next.getComponent().getClassName());
        // The media list is a separate screen, built from the same intent the button started.
        return Robolectric.buildActivity(FileMediaPickActivity.class, next).setup().get().findViewById(R.id.media_list);
    }

    @Test
    public void phoneFilesListPhotosAndVideosWithThumbnails() throws Exception {
        // No folders exist yet, so the phone list starts empty.
        assertEquals(0, openList(R.id.iv_local_video).getAdapter().getCount());

        new File(Const.PHONE_RECORD_PATH).mkdirs();
        new File(Const.PHONE_SNAPSHOT_PATH).mkdirs();
        File photo = new File(Const.PHONE_SNAPSHOT_PATH, "p.jpg");
        // A real 16×16 JPEG, so the thumbnail can be decoded; the video file only needs to exist.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Files.write(new File(Const.PHONE_RECORD_PATH, "v.avi").toPath(), new byte[8]);

        ListView list = openList(R.id.iv_local_video);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        // Photos come before videos in the list.
        assertEquals(photo, adapter.getItem(0));
        assertEquals("v.avi", ((File) adapter.getItem(1)).getName());
        final ImageView thumb = adapter.getView(0, null, list).findViewById(R.id.media_thumb);
        // The thumbnail loads off the main thread, so waitUntil lets it finish before the assert.
        waitUntil(() -> thumb.getDrawable() != null);
        assertNotNull(thumb.getDrawable());
    }

    @Test
    public void cardFilesComeFromTheDeviceAndNoDeviceGivesAnEmptyList() throws Exception {
        File card = Files.createTempDirectory("card").toFile();
        Files.write(new File(card, "a.jpg").toPath(), new byte[1]);
        Files.write(new File(card, "b.avi").toPath(), new byte[1]);
        DeviceStandIn device = TestDevice.start(card);
        try {
            final ListAdapter adapter = openList(R.id.iv_local_photo).getAdapter();
            waitUntil(() -> adapter.getCount() == 2);
            assertEquals(2, adapter.getCount());
            // The order of card files is not fixed, so both orders are accepted.
            assertTrue((adapter.getItem(0) + " " + adapter.getItem(1)).matches("a.jpg b.avi|b.avi a.jpg"));
        } finally {
            device.stop();
        }

        ListView list = openList(R.id.iv_local_photo);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void backReopensTheScreenNamedByActivityName() {
        // Each pair holds the extra's value and the screen that back must start; null means back
        // finishes without starting anything.
        String[][] cases = {{"rt", MainActivity.class.getName()}, {"ht-fpv", ControlActivity.class.getName()}, {null, null}};
        for (String[] c : cases) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileFromPickActivity.class);
            intent.putExtra("activityName", c[0]);
            Activity pick = Robolectric.buildActivity(FileFromPickActivity.class, intent).setup().get();
            pick.findViewById(R.id.back).performClick();
            assertTrue(pick.isFinishing());
            Intent next = shadowOf(pick).getNextStartedActivity();
            assertEquals(c[1], next == null ? null : next.getComponent().getClassName());
        }
    }

    @Test
    public void arrangeStartLoadsRecordedVideosAndNothingArrivesAfterDestroy() throws Exception {
        // The arrange screen reads its videos from this folder.
        Const.setFileFolder("HT_UFO", "Video", "Photo");
        new File(Const.PHONE_RECORD_PATH).mkdirs();
        Files.write(new File(Const.PHONE_RECORD_PATH, "1.avi").toPath(), new byte[8]);
        Files.write(new File(Const.PHONE_RECORD_PATH, "2.avi").toPath(), new byte[8]);

        ActivityController<ArrangeActionActivity> c = Robolectric.buildActivity(ArrangeActionActivity.class).setup();
        // The static adapter fills asynchronously, so the test waits for both videos.
        waitUntil(() -> ArrangeActionActivity.adapter.getCount() == 2);
        assertEquals(2, ArrangeActionActivity.adapter.getCount());
        c.pause().stop().destroy();

        // The presenter is held, so its loader cannot call back before the screen is destroyed.
        c = Robolectric.buildActivity(ArrangeActionActivity.class).create();
        synchronized (c.get().actionPresenter) {
            c.start().stop().destroy();
        }
        // Real time for a late load to finish and post, then an idle to deliver it; the static
        // adapter must stay empty.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ArrangeActionActivity.adapter.getCount());
    }
}
