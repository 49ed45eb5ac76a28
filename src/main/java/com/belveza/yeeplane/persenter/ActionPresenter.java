/*
 * Each loadVideos runs on a new thread that collects the files with addFiles. Under the
 * presenter's lock, it then delivers the folder and the list to the view, both on that worker
 * thread. dettach takes the same lock, so a delivery already under way finishes before dettach
 * returns.
 */
package com.belveza.yeeplane.persenter;

import com.belveza.yeeplane.persenter.inter.ActionView;
import com.drasatix.Const;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the recorded videos (Const.PHONE_RECORD_PATH) off the UI thread and hands them to the
 * view. After dettach() no callback reaches the view.
 */
public class ActionPresenter {
    private ActionView view;

    public ActionPresenter(ActionView view) {
        this.view = view;
    }

    public void loadVideos() {
        // The folder is read when loading starts, so a later change to the constant does not
        // affect this run.
        final String dir = Const.PHONE_RECORD_PATH;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<File> files = new ArrayList<>();
                addFiles(files, dir);
                synchronized (ActionPresenter.this) {
                    if (view != null) {
                        view.callBack_videoFolder(dir);
                        view.callBack_loadVideos(files);
                    }
                }
            }
        }).start();
    }

    /** Adds the files of dir, sorted by name, to files; a missing folder adds none. */
    public static void addFiles(ArrayList<File> files, String dir) {
        File[] list = new File(dir).listFiles();
        if (list == null) return;
        // File's natural order compares paths, so the names sort as strings. Subfolders are
        // skipped, and entries already in files stay ahead of the new ones.
        Arrays.sort(list);
        for (File f : list) {
            if (f.isFile()) files.add(f);
        }
    }

    public synchronized void dettach() {
        view = null;
    }
}
