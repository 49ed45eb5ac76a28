/*
 * Builds the flag byte of the control frame from button and voice actions: latched setters set or
 * clear one bit, and one-shot setters set a bit and schedule its clearing on the main looper.
 * Every write goes through the synchronized setBit, so the read-modify-write on CONTROL_FLAG never
 * loses a change made to another bit, and the frame sender only reads the volatile field. The
 * three shared Control objects hold the trim ranges that SaveData uses for its defaults.
 */
package com.belveza.yeeplane.utils;

import android.os.Handler;
import android.os.Looper;

import com.belveza.yeeplane.entity.Control;

/**
 * The flag byte of the control frame (byte 5, CONTROL_FLAG) and the trim ranges.
 *
 * Bits of CONTROL_FLAG:
 * <pre>
 *   0x01 FLAG_FLY_UP       one-key take-off   one-shot (setFlyUp)
 *   0x02 FLAG_FLY_DOWN     one-key landing    one-shot (setFlyDown)
 *   0x04 FLAG_FLY_STOP     emergency stop     one-shot (setFlyStop)
 *   0x08 FLAG_CALIBRATION  gyro calibration   one-shot (setFlyCalibration)
 *   0x10 FLAG_NO_HEAD      headless mode      latched  (setFlyNoHead)
 *   0x20 FLAG_FLY_BACK     return home        latched  (setFlyBack)
 *   0x40 FLAG_360_ROLL     360 degree roll    latched  (setFly360Roll)
 *   0x80 FLAG_LIGHT        lights on          latched  (setLight)
 * </pre>
 * A one-shot bit is set at once and cleared ONE_SHOT_HOLD_MS later (on the main looper), so the
 * frames of that second (about 20) carry it. Pressing it again within the hold restarts the hold.
 * The frame sender reads CONTROL_FLAG from its own thread.
 */
public class ControlUtil {
    /**
     * Each flag is a single bit of the byte, so flags combine by OR: lights on with headless mode
     * gives 0x80 | 0x10 = 0x90.
     */
    public static final int FLAG_FLY_UP = 0x01;
    public static final int FLAG_FLY_DOWN = 0x02;
    public static final int FLAG_FLY_STOP = 0x04;
    public static final int FLAG_CALIBRATION = 0x08;
    public static final int FLAG_NO_HEAD = 0x10;
    public static final int FLAG_FLY_BACK = 0x20;
    public static final int FLAG_360_ROLL = 0x40;
    public static final int FLAG_LIGHT = 0x80;

    public static final long ONE_SHOT_HOLD_MS = 1000;

    /**
     * Read by the frame sender without locking; volatile makes each write visible to that thread
     * at once.
     */
    public static volatile int CONTROL_FLAG;

    /** Trims: each bar holds 0..(MAX - MIN); the trim sent is progress + MIN. */
    public static Control FINE_TUNING_LEFT_RIGHT = new Control(-32, 0, 32);
    public static Control FINE_TUNING_BEFORE_AFTER = new Control(-32, 0, 32);
    public static Control FINE_TUNING_LEFT_RIGHT_TURN = new Control(-32, 0, 32);

    private static Handler handler;
    /**
     * One clearing Runnable per bit, indexed by bit position; reusing the same instance is what
     * lets removeCallbacks cancel a pending clear.
     */
    private static final Runnable[] clearers = new Runnable[8];

    public static void setLight(boolean on) {
        setBit(FLAG_LIGHT, on);
    }

    public static void setFlyNoHead(boolean on) {
        setBit(FLAG_NO_HEAD, on);
    }

    public static void setFlyBack(boolean on) {
        setBit(FLAG_FLY_BACK, on);
    }

    public static void setFly360Roll(boolean on) {
        setBit(FLAG_360_ROLL, on);
    }

    public static void setFlyUp() {
        oneShot(FLAG_FLY_UP);
    }

    public static void setFlyDown() {
        oneShot(FLAG_FLY_DOWN);
    }

    public static void setFlyStop() {
        oneShot(FLAG_FLY_STOP);
    }

    public static void setFlyCalibration() {
        oneShot(FLAG_CALIBRATION);
    }

    private static synchronized void setBit(int bit, boolean on) {
        if (on) {
            CONTROL_FLAG |= bit;
        } else {
            CONTROL_FLAG &= ~bit;
        }
    }

    /** May be called from any thread (the arrangement runs its steps on its own thread). */
    private static synchronized void oneShot(final int bit) {
        // Created on the main looper so that every clear runs there, whichever thread called
        // oneShot.
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Bit to index: 0x08 has three trailing zeros, so FLAG_CALIBRATION uses clearers[3]; every
        // flag is one bit in 0..7, so the index fits the array.
        int index = Integer.numberOfTrailingZeros(bit);
        if (clearers[index] == null) {
            clearers[index] = new Runnable() {
                @Override
                public void run() {
                    setBit(bit, false);
                }
            };
        }
        // Cancelling the pending clear before posting a new one restarts the hold: a second press
        // 600 ms after the first keeps the bit set until 1000 ms after the second press.
        handler.removeCallbacks(clearers[index]);
        setBit(bit, true);
        handler.postDelayed(clearers[index], ONE_SHOT_HOLD_MS);
    }
}
