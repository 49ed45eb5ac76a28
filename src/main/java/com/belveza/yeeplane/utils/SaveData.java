/*
 * Static settings store over one private SharedPreferences file: sound, auto-save, hand layout and
 * the three trim positions. init must run before any getter or setter, since every method uses the
 * shared sp field. Setters write with apply, which updates the in-memory values at once and writes
 * to disk later, so a getter called right after a setter already sees the new value.
 */
package com.belveza.yeeplane.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.belveza.yeeplane.entity.Control;

/**
 * The app's settings, kept in one SharedPreferences store. UFOApp hands it the Context once at
 * start. Defaults: sound on, auto-save off, left-hand, each trim the middle of its bar.
 */
public class SaveData {

    private static final String NAME = "yeeplane_settings";
    private static final String RING = "ring";
    private static final String AUTO_SAVE = "auto_save";
    private static final String RIGHT_HAND = "right_hand";
    private static final String CSBH_LR = "csbh_lr";
    private static final String CSBH_UD = "csbh_ud";
    private static final String CSBH_SP = "csbh_sp";

    /**
     * Set once by init and shared by every getter and setter.
     */
    private static SharedPreferences sp;

    /**
     * Taking the application context keeps the store from holding on to the Activity or other
     * context passed in.
     */
    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getRing() {
        return sp.getBoolean(RING, true);
    }

    public static void setRing(boolean ring) {
        sp.edit().putBoolean(RING, ring).apply();
    }

    public static boolean getAutoSave() {
        return sp.getBoolean(AUTO_SAVE, false);
    }

    public static void setAutoSave(boolean autoSave) {
        sp.edit().putBoolean(AUTO_SAVE, autoSave).apply();
    }

    public static boolean getRightHand() {
        return sp.getBoolean(RIGHT_HAND, false);
    }

    public static void setRightHand(boolean rightHand) {
        sp.edit().putBoolean(RIGHT_HAND, rightHand).apply();
    }

    // A trim is stored as the bar's progress (0..MAX-MIN); the default, the middle, sends zero.
    public static int getCsbhLR() {
        return sp.getInt(CSBH_LR, middle(ControlUtil.FINE_TUNING_LEFT_RIGHT));
    }

    public static void setCsbhLR(int v) {
        sp.edit().putInt(CSBH_LR, v).apply();
    }

    public static int getCsbhUD() {
        return sp.getInt(CSBH_UD, middle(ControlUtil.FINE_TUNING_BEFORE_AFTER));
    }

    public static void setCsbhUD(int v) {
        sp.edit().putInt(CSBH_UD, v).apply();
    }

    public static int getCsbhSP() {
        return sp.getInt(CSBH_SP, middle(ControlUtil.FINE_TUNING_LEFT_RIGHT_TURN));
    }

    public static void setCsbhSP(int v) {
        sp.edit().putInt(CSBH_SP, v).apply();
    }

    /**
     * Middle of a bar's progress range by integer division: if MIN is -32 and MAX is 32, the
     * middle is (32 - -32) / 2 = 32, and 32 + MIN sends 0. An odd span rounds down.
     */
    private static int middle(Control control) {
        return (control.MAX - control.MIN) / 2;
    }
}
