/*
 * Singleton front for object detection that forwards every call unchanged to static VisionProc
 * methods and keeps no state of its own beyond the shared instance. The label constants are the
 * values that ObjectDetectorHelper compares against DetectedObject.label, with label 1 treated as
 * a face.
 */
package syretix.vision.objectdetector;

import android.content.res.AssetManager;

import syretix.vision.VisionProc;

public class ObjectDetector {
	
	public static final int OBJECT_LABEL_FACE	= 1;
	public static final int OBJECT_LABEL_OK		= 2;
	public static final int OBJECT_LABEL_YES	= 3;
	public static final int OBJECT_LABEL_PALM	= 4;
	
	private static ObjectDetector instance = null;

    /**
     * The instance is created on the first call and reused afterwards; the private constructor
     * keeps other classes from making another.
     */
    public static ObjectDetector getInstance() {
        if (instance == null)
            instance = new ObjectDetector();

        return instance;
    }

    private ObjectDetector() {
    }
    
    public boolean init (final AssetManager assetManager) {
    	return VisionProc._initObjectDetector(assetManager);    	
    }
    
    /**
     * The overloads differ only in the frame form passed through: an NV12 byte array or Y-plane
     * bytes, each optionally with a rotation, or a long value in place of the array.
     */
    public DetectedObject[] detectObject (final int width, final int height, final int rotation, final byte[] frameNV12) {
    	return VisionProc._detectObject(width, height, rotation, frameNV12);
    }
    
    public DetectedObject[] detectObject (final int width, final int height, final byte[] frameY) {
    	return VisionProc._detectObject(width, height, frameY);
    }
    
    public DetectedObject[] detectObject (final int width, final int height, final int rotation, final long frameY) {
    	return VisionProc._detectObject(width, height, rotation, frameY);
    }
    
    public DetectedObject[] detectObject (final int width, final int height, final long frameY) {
    	return VisionProc._detectObject(width, height, frameY);
    }
    
  	public boolean isBusy () {
  		return VisionProc._isObjectDetectorBusy();
  	} 
  	
  	public void setMinTimeInterval (final int tv) {
  		VisionProc._setMinTimeInterval(tv);
  	}
}
