/*
 * Turns accelerometer events into two tilt readings for the flight controls. initSensor must run
 * first to look up the sensor; onResume registers this listener at game rate and onPause
 * unregisters it, and isOpen reports which of the two ran last. Each event goes to onAcceleration
 * as it is and then to onOrientation, scaled by toValue.
 */
package com.belveza.yeeplane.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tilt input from the accelerometer, for a screen held in landscape. onOrientation gets the tilt
 * as two readings 0..255, level being 127.5: valueBeforeAndAfter grows as the top edge tips away
 * (forward), valueLeftAndRight as the right side tips down. A tilt of 30 degrees (half of gravity
 * along the axis) or more gives 0 or 255. onAcceleration gets the raw values (m/s^2).
 * Listens between onResume() and onPause().
 */
public abstract class GSensor implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor sensor;
    private boolean open;

    public abstract void onOrientation(int valueBeforeAndAfter, int valueLeftAndRight);

    public abstract void onAcceleration(float x, float y, float z);

    public void initSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public boolean isOpen() {
        return open;
    }

    public void onResume() {
        // With no accelerometer nothing is registered, but open is still set, so isOpen only tells
        // that onResume ran.
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
        open = true;
    }

    public void onPause() {
        sensorManager.unregisterListener(this);
        open = false;
    }

    public void onDestory() {
        onPause();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        onAcceleration(x, y, z);
        // Landscape: the screen's up is the device's -x axis and its right the device's +y axis;
        // an axis tipped down reads less.
        onOrientation(toValue(x), toValue(-y));
    }

    /**
     * Scales one axis to 0..255, with half of gravity mapping to ±1 after clamping. Example: 2.45
     * m/s^2 gives part 0.5 and 127.5 + 63.75 = 191.25, rounded to 191; a level axis (0) gives
     * 127.5, which rounds to 128.
     */
    private static int toValue(float acceleration) {
        float part = acceleration / (SensorManager.GRAVITY_EARTH / 2);
        part = Math.max(-1, Math.min(1, part));
        return Math.round(127.5f + part * 127.5f);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
