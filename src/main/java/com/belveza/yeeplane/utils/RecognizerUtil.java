package com.belveza.yeeplane.utils;
import android.content.Context;
public class RecognizerUtil {
    public RecognizerUtil(Context context) { }
    public void setCommandListener(CommandListener l) { }
    public void startRecognize() { }
    public void stopRecognize() { }
    public void exitRecognize() { }
}
