package syretix.vision.objectdetector;
public class DetectedObject {
    public int label;
    public float prob;
}
