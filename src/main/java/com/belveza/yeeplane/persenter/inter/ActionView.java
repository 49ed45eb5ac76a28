/*
 * Receiver for ActionPresenter.loadVideos, which calls callBack_videoFolder and then
 * callBack_loadVideos from a background thread, so UI work must be moved to the main thread.
 */
package com.belveza.yeeplane.persenter.inter;
import android.content.Context;
import java.io.File;
import java.util.ArrayList;
public interface ActionView {
    Context getMyContext();
    void callBack_videoFolder(String dir);
    void callBack_loadVideos(ArrayList<File> files);
}
