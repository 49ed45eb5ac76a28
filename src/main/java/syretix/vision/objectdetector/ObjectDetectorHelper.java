/*
 * Turns per-frame detector output into a debounced yes or no. findObject counts matches of a label
 * above mProbThreshold across successive calls, reports true once the count reaches mTriggerCount,
 * and then starts over. findObjectWithFace adds the rule that a face above its own threshold must
 * be present in the same frame. The count lives in the shared singleton, so calls for different
 * labels advance and clear one common counter.
 */
package syretix.vision.objectdetector;

public class ObjectDetectorHelper {
	
	private static ObjectDetectorHelper instance = null;
	
    public static ObjectDetectorHelper getInstace() {
        if (instance == null)
            instance = new ObjectDetectorHelper();

        return instance;
    }
    
    private float		mFaceProbThreshold = 0.95f;
    private float		mProbThreshold = 0.99f;
    private int			mTriggerCount = 2;
    private int			mDetectedCount;
    
    public float getFaceProbThreshold () {
    	return mFaceProbThreshold;
    }
    
    /**
     * Clamps the value to 0..1, so 1.5 becomes 1 and -0.2 becomes 0; setProbThreshold below
     * follows the same rule.
     */
    public void setFaceProbThreshold (float faceProbThreshold) {
    	if (faceProbThreshold < 0)
    		mFaceProbThreshold = 0;
    	else if (faceProbThreshold > 1)
    		mFaceProbThreshold = 1;
    	else
    		mFaceProbThreshold = faceProbThreshold;
    }
    
    public float getProbThreshold () {
    	return mProbThreshold;
    }
    
    public void setProbThreshold (float probThreshold) {
    	if (probThreshold < 0)
    		mProbThreshold = 0;
    	else if (probThreshold > 1)
    		mProbThreshold = 1;
    	else
    		mProbThreshold = probThreshold;
    }
    
    public int getTriggerCount () {
    	return mTriggerCount;
    }
    
    /**
     * Resets the running count so the new trigger count starts from zero; any value of 1 or less
     * fires on the first matching object.
     */
    public void setTriggerCount (int triggerCount) {
    	mTriggerCount = triggerCount;
    	mDetectedCount = 0;
    }
    
    public boolean findObject (int objectLabel, DetectedObject[] objects) {
        boolean result = false;
        
        // try to find the object
        boolean foundObject = false;
    	// The count grows by one for each matching object, not for each frame, so with a trigger
    	// count of 2 a single frame holding two matching objects returns true at once. A frame
    	// with no match clears the count, and a null array throws NullPointerException.
    	for (DetectedObject object : objects) {
    		if (object.label == objectLabel && object.prob >= mProbThreshold) {
    			foundObject = true;
    			mDetectedCount++;
    			if (mDetectedCount >= mTriggerCount) {
                	mDetectedCount = 0;
                	result = true;
                	break;
    			}
            }            
        }
        if (!foundObject)
        	mDetectedCount = 0;

    	return result;
     }

	public boolean findObjectWithFace (int objectLabel, DetectedObject[] objects) {
        boolean result = false;
        
        if (containFaceInObjects (objects)) {
        	// try to find the object
        	result = findObject (objectLabel, objects);
        }
        else {
        	// Without a qualifying face the count is cleared, so matches must come in consecutive
        	// frames that each contain a face.
        	mDetectedCount = 0;
        }
        
    	return result;
	}
    
    private boolean containFaceInObjects (DetectedObject[] objects) {
        boolean result = false;
        
        // look for a face
    	for (DetectedObject object : objects) {
    		// Face presence is judged by mFaceProbThreshold, not by mProbThreshold, which
    		// findObject applies to the target label.
    		if (object.label == ObjectDetector.OBJECT_LABEL_FACE && object.prob >= mFaceProbThreshold) {
                result = true;
                break;
            }            
        }
         
    	return result;

    }
}
