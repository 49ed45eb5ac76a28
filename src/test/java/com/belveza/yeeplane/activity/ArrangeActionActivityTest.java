package com.belveza.yeeplane.activity;

import static com.belveza.yeeplane.TestDevice.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.belveza.yeeplane.R;
import com.belveza.yeeplane.TestDevice;
import com.belveza.yeeplane.adapter.ArrangeAdapter;
import com.belveza.yeeplane.entity.Arrange;
import com.belveza.yeeplane.utils.ControlUtil;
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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import device.DeviceStandIn;

/** Arrangement editor, slots, playback and the manual flight panel, against the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ArrangeActionActivityTest {
    /**
     * Action buttons in the order the first test clicks them; PICTURES holds the image that each
     * appended step must show, at the same index.
     */
    private static final int[] ACTIONS = {R.id.btn_take_off, R.id.btn_rise, R.id.btn_forward, R.id.btn_left_flight,
            R.id.btn_left_deviation, R.id.btn_forward_turn, R.id.btn_turn_left, R.id.btn_landing, R.id.btn_turn_down,
            R.id.btn_back, R.id.btn_right_flight, R.id.btn_right_deviation, R.id.btn_tip_back, R.id.btn_turn_right};
    private static final int[] PICTURES = {R.mipmap.aa_take_off, R.mipmap.aa_rise, R.mipmap.aa_forward,
            R.mipmap.aa_left_flight, R.mipmap.aa_left_deviation, R.mipmap.aa_forward_turn, R.mipmap.aa_turn_left,
            R.mipmap.aa_landing, R.mipmap.aa_turn_down, R.mipmap.aa_back, R.mipmap.aa_right_flight,
            R.mipmap.aa_right_deviation, R.mipmap.aa_tip_back, R.mipmap.aa_turn_right};

    private DeviceStandIn device;
    private ActivityController<ArrangeActionActivity> controller;
    private ArrangeActionActivity a;

    @Before
    public void setUp() throws Exception {
        device = TestDevice.start(null);
        Const.port = 1;     // no video here: tests stand for its first frame with onStartPlayback()
        ControlUtil.CONTROL_FLAG = 0;     // a bit left by an earlier test must not count
    }

    @After
    public void tearDown() {
        // controller is null when a test already called close() or never opened the screen.
        if (controller != null) controller.pause().stop().destroy();
        device.stop();
    }

    private void open() {
        // setup() runs create, start and resume; the 50 ms idle then lets work posted during
        // start-up run before the test clicks.
        controller = Robolectric.buildActivity(ArrangeActionActivity.class).setup();
        a = controller.get();
        idle(50);
    }

    private void close() {
        controller.pause().stop().destroy();
        controller = null;
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void sleep(long ms) throws Exception {
        // Rounds up to whole 20 ms steps: sleep(520) runs 26 rounds of looper time and real time.
        for (long t = 0; t < ms; t += 20) {
            idle(20);
            Thread.sleep(20);
        }
    }

    private static void touch(View v, int action, float x, float y) {
        // Every event has zero down time, event time and meta state, so only the action and the
        // coordinates differ between calls.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private List<byte[]> frames() {
        List<byte[]> frames = new ArrayList<>();
        for (byte[] d : device.received()) if (d.length == 8) frames.add(d);
        return frames;
    }

    /** Waits for a frame whose byte at index holds value. */
    private void waitFrame(final int index, final int value) throws Exception {
        // Frames already received are counted first, so only frames sent after this call can end
        // the wait; & 0xff compares the byte as 0..255.
        final int from = frames().size();
        waitFor(() -> {
            List<byte[]> f = frames();
            for (int i = from; i < f.size(); i++) if ((f.get(i)[index] & 0xff) == value) return true;
            return false;
        });
    }

    private void waitFlag(final int bit, final boolean set) throws Exception {
        final int from = frames().size();
        waitFor(() -> {
            List<byte[]> f = frames();
            // Byte 5 carries the flag bits; with set false, the wait ends on a frame where the bit
            // is clear.
            for (int i = from; i < f.size(); i++) if (((f.get(i)[5] & bit) != 0) == set) return true;
            return false;
        });
    }

    private String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void actionButtonsAppendStepsWithPicturesAndClearEmpties() {
        open();
        // Fourteen clicks append fourteen steps in click order, which is why the steps can be
        // checked against PICTURES by index.
        for (int id : ACTIONS) click(id);
        idle(50);
        GridView grid = a.findViewById(R.id.arrange_gridview);
        assertEquals(14, grid.getAdapter().getCount());
        for (int i = 0; i < 14; i++) {
            // getView with a null convert view builds a fresh cell, so its drawable is what the
            // adapter binds for step i.
            ImageView step = (ImageView) grid.getAdapter().getView(i, null, grid);
            assertEquals(PICTURES[i], shadowOf(step.getDrawable()).getCreatedFromResId());
        }
        click(R.id.btn_clean);
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void slotsSaveAndLoadAcrossReopeningAndExitClosesMenuFirst() {
        open();
        // With no steps, saving to slot one is refused with a toast.
        click(R.id.btn_save);
        click(R.id.tv_custom_one);
        assertEquals("存储数据为空", lastToast());
        click(R.id.btn_landing);
        click(R.id.btn_rise);
        // Slot two now holds landing, then rise, in click order.
        click(R.id.btn_save);
        click(R.id.tv_custom_two);
        assertEquals("保存成功", lastToast());
        close();

        open();
        // The static list is empty again after reopening, so whatever appears next comes from the
        // slot.
        assertEquals(0, ArrangeActionActivity.arrangeList.size());
        click(R.id.btn_menu);
        click(R.id.tv_custom_two);
        List<String> names = new ArrayList<>();
        for (Arrange s : ArrangeActionActivity.arrangeList) names.add(s.getActionName());
        assertEquals(Arrays.asList("landing", "rise"), names);
        // A step's picture is stored as its resource id in text form.
        assertEquals(String.valueOf(R.mipmap.aa_landing), ArrangeActionActivity.arrangeList.get(0).getPicAddress());
        click(R.id.btn_menu);
        // Loading a slot that was never saved toasts and also clears both the list and the grid.
        click(R.id.tv_custom_three);
        assertEquals("自定义三还未存储数据", lastToast());
        assertEquals(0, ArrangeActionActivity.arrangeList.size());
        assertEquals(0, ((GridView) a.findViewById(R.id.arrange_gridview)).getCount());

        click(R.id.btn_menu);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_menubar).getVisibility());
        // Exit with the menu open only closes the menu; the second exit finishes the screen.
        click(R.id.btn_exit);
        assertEquals(View.GONE, a.findViewById(R.id.layout_menubar).getVisibility());
        assertFalse(a.isFinishing());
        click(R.id.btn_exit);
        assertTrue(a.isFinishing());
    }

    @Test
    public void playbackPushesSticksHighlightsStepsAndStopSkipsTheRest() throws Exception {
        open();
        // Before onStartPlayback there is no stream, so start is refused with the not-connected
        // toast.
        click(R.id.btn_start_execution);
        assertEquals(a.getString(R.string.no_connect_device), lastToast());
        for (int id : new int[]{R.id.btn_take_off, R.id.btn_rise, R.id.btn_forward, R.id.btn_landing, R.id.btn_back})
            click(id);
        a.onStartPlayback();
        final GridView grid = a.findViewById(R.id.arrange_gridview);
        final List<Integer> shown = new ArrayList<>();
        final AdapterView.OnItemClickListener highlight = grid.getOnItemClickListener();
        // Wraps the grid's own listener so that each highlighted index is recorded while the
        // original highlighting still runs.
        grid.setOnItemClickListener((p, v, i, id) -> {
            shown.add(i);
            highlight.onItemClick(p, v, i, id);
        });
        click(R.id.btn_start_execution);
        click(R.id.btn_start_execution);             // no second run
        click(R.id.btn_menu);                        // no slot loads over the running steps
        assertEquals(View.GONE, a.findViewById(R.id.layout_menubar).getVisibility());
        // Clean is ignored during the run as well: all five steps stay.
        click(R.id.btn_clean);
        assertEquals(5, ArrangeActionActivity.arrangeList.size());
        // take_off shows as the FLY_UP bit; the waits that follow match rise, forward and landing
        // in turn, each counting only frames sent after the previous wait.
        waitFlag(ControlUtil.FLAG_FLY_UP, true);
        waitFrame(3, 213);                           // rise: throttle stick up
        // While it runs, the rise step at index 1 must carry the adapter's selected colour.
        waitFor(() -> ((ColorDrawable) grid.getAdapter().getView(1, null, grid).getBackground()).getColor()
                == ArrangeAdapter.SELECTED_COLOR);
        waitFrame(2, 153);                           // forward: right stick up, speed 0.3
        waitFlag(ControlUtil.FLAG_FLY_DOWN, true);
        // Stop comes after landing's bit was seen and before back ran; it recentres both sticks at
        // once.
        click(R.id.farui_btn_stop);
        assertEquals(128, a.JoystickControlViewLeft.getYValue(0, 255));
        assertEquals(128, a.JoystickControlViewRight.getYValue(0, 255));
        idle(50);
        assertEquals(new HashSet<>(shown).size(), shown.size());   // each step shown once
        shown.clear();
        click(R.id.btn_start_execution);             // runs again from the first step
        waitFor(() -> !shown.isEmpty());
        assertEquals(Arrays.asList(0), shown);       // the stopped run's back does not come first
        assertEquals(128, a.JoystickControlViewRight.getYValue(0, 255));
        // Checked over every frame of both runs, so neither the stopped run nor the restart ever
        // put 102 on byte 2.
        for (byte[] f : frames()) assertNotEquals(102, f[2] & 0xff);
    }

    @Test
    public void powerOnSendsFramesSpeedScalesAndHeldTrimStepsAndIsStored() throws Exception {
        // Auto-save is on, so the trim change below is written to SaveData.
        SaveData.setAutoSave(true);
        open();
        a.onStartPlayback();
        // Turns the panel on; frames then keep coming without further input.
        click(R.id.farui_btn_off);
        waitFor(() -> frames().size() >= 5);
        byte[] f = frames().get(frames().size() - 1);
        // Frame layout: 0x66 start byte, four stick bytes, a flag byte, an XOR check over bytes 1
        // to 5, and 0x99 as end byte.
        assertEquals(0x66, f[0] & 0xff);
        assertEquals(0x99, f[7] & 0xff);
        assertEquals((f[1] ^ f[2] ^ f[3] ^ f[4] ^ f[5]) & 0xff, f[6] & 0xff);
        // At rest, bytes 1, 2 and 4 sit at the centre value 128, and throttle byte 3 is 0.
        assertArrayEquals(new int[]{128, 128, 0, 128}, new int[]{f[1] & 0xff, f[2] & 0xff, f[3] & 0xff, f[4] & 0xff});
        ViewGroup voiceCell = (ViewGroup) a.findViewById(R.id.farui_btn_voice).getParent();  // height hold off
        for (int i = 0; i < voiceCell.getChildCount(); i++) {
            assertNotEquals(View.VISIBLE, voiceCell.getChildAt(i).getVisibility());  // no word without its button
        }

        View right = a.JoystickControlViewRight;
        // A touch at the right edge at mid height pushes the right stick fully right. Byte 1 then
        // reads 166, 204 and 255 as the speed button cycles, that is 38, 76 and 127 above centre.
        touch(right, MotionEvent.ACTION_DOWN, right.getWidth(), right.getHeight() / 2f);
        waitFrame(1, 166);
        click(R.id.farui_btn_speed);
        waitFrame(1, 204);
        click(R.id.farui_btn_speed);
        waitFrame(1, 255);
        // Releasing lets the stick spring back, so byte 1 returns to 128.
        touch(right, MotionEvent.ACTION_UP, right.getWidth(), right.getHeight() / 2f);
        waitFrame(1, 128);

        // Child 2 of the seek bar's parent is the plus button beside sbRightDown.
        View plus = ((ViewGroup) a.sbRightDown.getParent()).getChildAt(2);
        touch(plus, MotionEvent.ACTION_DOWN, 1, 1);
        // A 520 ms hold repeats the trim step; the assert allows 4 to 7 steps because looper time
        // and real time advance only roughly together.
        sleep(520);
        touch(plus, MotionEvent.ACTION_UP, 1, 1);
        sleep(250);
        // Progress 32 is the trim's zero: the offset is added to byte 1's centre and saved as 32
        // plus the steps.
        int steps = a.sbRightDown.getCurrentProgress() - 32;
        assertTrue("steps " + steps, steps >= 4 && steps <= 7);
        assertEquals(128 + steps, frames().get(frames().size() - 1)[1] & 0xff);
        assertEquals(32 + steps, SaveData.getCsbhLR());

        // Turning off stops the frames: after 150 ms to settle, no frame arrives in the next 300
        // ms.
        click(R.id.farui_btn_off);
        sleep(150);
        int n = frames().size();
        sleep(300);
        assertEquals(n, frames().size());
    }

    @Test
    public void panelButtonsSetTheirFlagBits() throws Exception {
        open();
        a.onStartPlayback();
        // onStartPlayback sets the light bit, so the first light click clears it.
        assertEquals(ControlUtil.FLAG_LIGHT, ControlUtil.CONTROL_FLAG & ControlUtil.FLAG_LIGHT);
        click(R.id.farui_btn_light);
        assertEquals(0, ControlUtil.CONTROL_FLAG & ControlUtil.FLAG_LIGHT);
        click(R.id.farui_btn_nohead);
        assertNotEquals(0, ControlUtil.CONTROL_FLAG & ControlUtil.FLAG_NO_HEAD);

        View left = a.JoystickControlViewLeft;
        click(R.id.farui_btn_flyback);                // refused: the aircraft is on the ground
        assertEquals(0, ControlUtil.CONTROL_FLAG & ControlUtil.FLAG_FLY_BACK);
        // Pushing the throttle to the top lifts the aircraft; without height hold, the stick stays
        // where it was released.
        touch(left, MotionEvent.ACTION_DOWN, left.getWidth() / 2f, 0);
        touch(left, MotionEvent.ACTION_UP, left.getWidth() / 2f, 0);
        assertEquals(255, a.JoystickControlViewLeft.getYValue(0, 255));   // throttle stays
        // With the throttle raised, fly-back is now accepted.
        click(R.id.farui_btn_flyback);
        assertNotEquals(0, ControlUtil.CONTROL_FLAG & ControlUtil.FLAG_FLY_BACK);
        click(R.id.farui_btn_down);                   // landing ends fly-back
        assertEquals(0, ControlUtil.CONTROL_FLAG & ControlUtil.FLAG_FLY_BACK);

        click(R.id.farui_btn_height);                 // height hold: the throttle springs to centre
        touch(left, MotionEvent.ACTION_DOWN, left.getWidth() / 2f, 0);
        touch(left, MotionEvent.ACTION_UP, left.getWidth() / 2f, 0);
        assertEquals(128, a.JoystickControlViewLeft.getYValue(0, 255));

        click(R.id.farui_btn_flip);
        View right = a.JoystickControlViewRight;
        // After flip, a push on the right stick sets the roll bit; it clears some time after
        // release, hence waitFor.
        touch(right, MotionEvent.ACTION_DOWN, right.getWidth(), right.getHeight() / 2f);
        assertNotEquals(0, ControlUtil.CONTROL_FLAG & ControlUtil.FLAG_360_ROLL);
        touch(right, MotionEvent.ACTION_UP, right.getWidth() / 2f, right.getHeight() / 2f);
        waitFor(() -> (ControlUtil.CONTROL_FLAG & ControlUtil.FLAG_360_ROLL) == 0);

        // Up, down, stop and calibration are one-shot bits: all four are set right after their
        // clicks and clear within one second of looper time, with no real sleep.
        int oneShots = ControlUtil.FLAG_FLY_UP | ControlUtil.FLAG_FLY_DOWN | ControlUtil.FLAG_FLY_STOP
                | ControlUtil.FLAG_CALIBRATION;
        click(R.id.farui_btn_up);
        click(R.id.farui_btn_down);
        click(R.id.farui_btn_stop);
        click(R.id.farui_btn_fix);
        assertEquals(oneShots, ControlUtil.CONTROL_FLAG & oneShots);
        idle(1000);
        assertEquals(0, ControlUtil.CONTROL_FLAG & oneShots);
    }

    @Test
    public void tiltMovesTheRightStickOutsideTheLevelBand() {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the screen opens, so the gravity button has a sensor
        // to register with.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(accelerometer);
        open();
        click(R.id.farui_btn_gravity);
        assertTrue(shadowOf(sm).getListeners().size() > 0);
        // A tilt of 0.3 on x and y is inside the level band, so the stick stays centred.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0.3f, -0.3f, 9.7f}).build());
        assertEquals(128, a.JoystickControlViewRight.getXValue(0, 255));
        assertEquals(128, a.JoystickControlViewRight.getYValue(0, 255));
        // A tilt of 4.9 on both axes pushes X and Y to the full 255.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{4.9f, -4.9f, 7f}).build());
        assertEquals(255, a.JoystickControlViewRight.getXValue(0, 255));
        assertEquals(255, a.JoystickControlViewRight.getYValue(0, 255));
        // The second gravity click unregisters the listener and recentres the stick.
        click(R.id.farui_btn_gravity);
        assertEquals(0, shadowOf(sm).getListeners().size());
        assertEquals(128, a.JoystickControlViewRight.getXValue(0, 255));
    }

    @Test
    public void pathDrawnOnTrackViewDrivesAileAndElev() throws Exception {
        open();
        a.onStartPlayback();
        // Power comes on first so that frames are sent; path mode then shows the track view.
        click(R.id.farui_btn_off);
        click(R.id.farui_btn_path);
        View track = a.faruiTrackView;
        assertEquals(View.VISIBLE, track.getVisibility());
        touch(track, MotionEvent.ACTION_DOWN, track.getWidth(), 0);      // top right: 0.3 of full
        waitFrame(1, 166);
        waitFrame(2, 166);
        // Ten moves at the same corner lengthen the path before it swings to bottom left, where
        // byte 1 drops to 89.
        for (int i = 0; i < 10; i++) touch(track, MotionEvent.ACTION_MOVE, track.getWidth(), 0);
        touch(track, MotionEvent.ACTION_MOVE, 0, track.getHeight());
        waitFrame(1, 89);
        touch(track, MotionEvent.ACTION_UP, 0, track.getHeight());      // the path is followed from its start
        waitFrame(1, 166);
        waitFrame(1, 128);                                              // then the stick drives again
    }

    @Test
    public void voiceCommandsPushTheRightStickAndPressUpDown() {
        open();
        a.onStartPlayback();
        // Voice starts a speech recognizer, whose results say() injects through the shadow.
        click(R.id.farui_btn_voice);
        ShadowSpeechRecognizer speech = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // left pushes X to 43, 85 below centre, and the push ends after 3 s of looper time.
        say(speech, "left");
        assertEquals(43, a.JoystickControlViewRight.getXValue(0, 255));
        idle(3000);
        assertEquals(128, a.JoystickControlViewRight.getXValue(0, 255));
        // Chinese and English commands are both accepted: this one pushes Y to 213, and the next
        // one sets FLY_UP.
        say(speech, "向前");
        assertEquals(213, a.JoystickControlViewRight.getYValue(0, 255));
        say(speech, "上升");
        assertNotEquals(0, ControlUtil.CONTROL_FLAG & ControlUtil.FLAG_FLY_UP);
        say(speech, "down");
        assertNotEquals(0, ControlUtil.CONTROL_FLAG & ControlUtil.FLAG_FLY_DOWN);
        // An unknown word changes nothing: Y keeps the 213 from the earlier command.
        say(speech, "hello");
        assertEquals(213, a.JoystickControlViewRight.getYValue(0, 255));
    }

    private static void say(ShadowSpeechRecognizer speech, String text) {
        // Results arrive as one list holding a single candidate under RESULTS_RECOGNITION.
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
        speech.triggerOnResults(results);
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        open();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back is consumed and only toasts; the second, with no looper time passed in
        // between, finishes the screen.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(a.getString(R.string.press_back_again_to_exit), lastToast());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }
}
