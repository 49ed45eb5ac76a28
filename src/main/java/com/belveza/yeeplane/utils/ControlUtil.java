package com.belveza.yeeplane.utils;
import com.belveza.yeeplane.entity.Control;
public class ControlUtil {
    public static int CONTROL_FLAG;
    public static Control FINE_TUNING_LEFT_RIGHT = new Control();
    public static Control FINE_TUNING_BEFORE_AFTER = new Control();
    public static Control FINE_TUNING_LEFT_RIGHT_TURN = new Control();
    public static void setLight(boolean on) { }
    public static void setFlyNoHead(boolean on) { }
    public static void setFlyBack(boolean on) { }
    public static void setFly360Roll(boolean on) { }
    public static void setFlyUp() { }
    public static void setFlyDown() { }
    public static void setFlyStop() { }
    public static void setFlyCalibration() { }
}
