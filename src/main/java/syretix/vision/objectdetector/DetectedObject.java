/*
 * Mutable holder for one detection; callers set and read both public fields directly, with no
 * checks.
 */
package syretix.vision.objectdetector;

/**
 * One object found in a frame: its label, one of ObjectDetector's OBJECT_LABEL_* values, and the
 * detector's probability, 0..1.
 */
public class DetectedObject {
    public int label;
    public float prob;
}
