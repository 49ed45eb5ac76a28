/*
 * Checks the ObjectDetector singleton on supplied byte data, then ObjectDetectorHelper's rule that
 * a label counts as found only after enough matching frames in a row. The helper is also a shared
 * instance, so each test sets its thresholds and trigger count before using it.
 */
package syretix.vision.objectdetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObjectDetectorTest {

    /**
     * Builds a detection with just a label and a probability, for feeding the helper directly.
     */
    private static DetectedObject object(int label, float prob) {
        DetectedObject o = new DetectedObject();
        o.label = label;
        o.prob = prob;
        return o;
    }

    @Test
    public void detectsTheObjectsOfAFrameAndKeepsItsInterval() {
        ObjectDetector detector = ObjectDetector.getInstance();
        assertTrue(detector.init(RuntimeEnvironment.getApplication().getAssets()));

        // The bytes are label and percent pairs: 99 becomes 0.99f, and the trailing 0, 0 pair
        // yields no object, so three pairs give two results.
        DetectedObject[] found = detector.detectObject(4, 4, 0,
                new byte[]{ObjectDetector.OBJECT_LABEL_FACE, 97, ObjectDetector.OBJECT_LABEL_OK, 99, 0, 0});
        assertEquals(2, found.length);
        assertEquals(ObjectDetector.OBJECT_LABEL_OK, found[1].label);
        assertEquals(0.99f, found[1].prob, 1e-6);
        assertFalse(detector.isBusy());
        assertEquals(0, detector.detectObject(4, 4, 0L).length);

        // A 60-second minimum interval makes a call right after the last one return nothing; an
        // interval of 0 lets the same data through.
        detector.setMinTimeInterval(60_000);
        assertEquals(0, detector.detectObject(4, 4, new byte[]{ObjectDetector.OBJECT_LABEL_PALM, 99}).length);
        detector.setMinTimeInterval(0);
        assertEquals(1, detector.detectObject(4, 4, new byte[]{ObjectDetector.OBJECT_LABEL_PALM, 99}).length);
    }

    /**
     * With a trigger count of 2, the weak frame breaks the streak. Otherwise ok, weak, ok would
     * already succeed on the third call; instead it takes the fourth.
     */
    @Test
    public void findsAnObjectOnlyAfterTheTriggerCountOfMatchingFrames() {
        ObjectDetectorHelper helper = ObjectDetectorHelper.getInstace();
        helper.setProbThreshold(0.9f);
        helper.setTriggerCount(2);
        DetectedObject[] ok = {object(ObjectDetector.OBJECT_LABEL_OK, 0.95f)};
        DetectedObject[] weak = {object(ObjectDetector.OBJECT_LABEL_OK, 0.5f)};

        assertFalse(helper.findObject(ObjectDetector.OBJECT_LABEL_OK, ok));
        assertFalse(helper.findObject(ObjectDetector.OBJECT_LABEL_OK, weak));
        assertFalse(helper.findObject(ObjectDetector.OBJECT_LABEL_OK, ok));
        assertTrue(helper.findObject(ObjectDetector.OBJECT_LABEL_OK, ok));
        // Matching frames for one label give nothing for another.
        assertFalse(helper.findObject(ObjectDetector.OBJECT_LABEL_YES, ok));
    }

    /**
     * A face below 0.8 breaks the streak the same way a weak object does.
     */
    @Test
    public void findObjectWithFaceNeedsAFaceInTheSameFrame() {
        ObjectDetectorHelper helper = ObjectDetectorHelper.getInstace();
        helper.setProbThreshold(0.9f);
        helper.setFaceProbThreshold(0.8f);
        helper.setTriggerCount(2);
        DetectedObject palm = object(ObjectDetector.OBJECT_LABEL_PALM, 0.95f);
        DetectedObject[] withFace = {object(ObjectDetector.OBJECT_LABEL_FACE, 0.85f), palm};
        DetectedObject[] weakFace = {object(ObjectDetector.OBJECT_LABEL_FACE, 0.5f), palm};

        assertFalse(helper.findObjectWithFace(ObjectDetector.OBJECT_LABEL_PALM, withFace));
        assertFalse(helper.findObjectWithFace(ObjectDetector.OBJECT_LABEL_PALM, weakFace));
        assertFalse(helper.findObjectWithFace(ObjectDetector.OBJECT_LABEL_PALM, withFace));
        assertTrue(helper.findObjectWithFace(ObjectDetector.OBJECT_LABEL_PALM, withFace));
    }

    /**
     * 1.2 is clamped to 1 and -0.5 to 0.
     */
    @Test
    public void thresholdsClampToZeroAndOne() {
        ObjectDetectorHelper helper = ObjectDetectorHelper.getInstace();
        helper.setProbThreshold(1.2f);
        helper.setFaceProbThreshold(-0.5f);
        assertEquals(1f, helper.getProbThreshold(), 0);
        assertEquals(0f, helper.getFaceProbThreshold(), 0);
    }
}
