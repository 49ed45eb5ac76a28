package syretix.vision;
import android.content.res.AssetManager;
import syretix.vision.objectdetector.DetectedObject;
public class VisionProc {
    public static boolean _initObjectDetector(AssetManager assetManager) { return false; }
    public static DetectedObject[] _detectObject(int width, int height, int rotation, byte[] frame) { return null; }
    public static DetectedObject[] _detectObject(int width, int height, byte[] frame) { return null; }
    public static DetectedObject[] _detectObject(int width, int height, int rotation, long frame) { return null; }
    public static DetectedObject[] _detectObject(int width, int height, long frame) { return null; }
    public static boolean _isObjectDetectorBusy() { return false; }
    public static void _setMinTimeInterval(int ms) { }
}
