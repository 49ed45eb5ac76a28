/*
 * Stand-in for the native vision library's Java face. The real library runs a detection model in
 * native code, which can't be had here; no model runs in this stand-in. A byte[] frame names its
 * objects itself: its first bytes are pairs (label, probability in percent), ended by a zero label
 * or the end of the frame. A frame passed as a native address holds nothing readable and reports
 * no objects.
 */
package syretix.vision;

import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.List;

import syretix.vision.objectdetector.DetectedObject;

public class VisionProc {

    private static volatile boolean busy;
    private static volatile int minTimeInterval;
    private static long lastDetection;

    public static boolean _initObjectDetector(AssetManager assetManager) {
        return assetManager != null;
    }

    public static DetectedObject[] _detectObject(int width, int height, int rotation, byte[] frame) {
        return detect(frame);
    }

    public static DetectedObject[] _detectObject(int width, int height, byte[] frame) {
        return detect(frame);
    }

    public static DetectedObject[] _detectObject(int width, int height, int rotation, long frame) {
        return new DetectedObject[0];
    }

    public static DetectedObject[] _detectObject(int width, int height, long frame) {
        return new DetectedObject[0];
    }

    public static boolean _isObjectDetectorBusy() {
        return busy;
    }

    public static void _setMinTimeInterval(int ms) {
        minTimeInterval = ms;
    }

    private static synchronized DetectedObject[] detect(byte[] frame) {
        long now = System.currentTimeMillis();
        if (now - lastDetection < minTimeInterval) {
            return new DetectedObject[0];
        }
        busy = true;
        try {
            lastDetection = now;
            List<DetectedObject> objects = new ArrayList<>();
            for (int i = 0; i + 1 < frame.length && frame[i] != 0; i += 2) {
                DetectedObject object = new DetectedObject();
                object.label = frame[i] & 0xff;
                object.prob = (frame[i + 1] & 0xff) / 100f;
                objects.add(object);
            }
            return objects.toArray(new DetectedObject[0]);
        } finally {
            busy = false;
        }
    }
}
