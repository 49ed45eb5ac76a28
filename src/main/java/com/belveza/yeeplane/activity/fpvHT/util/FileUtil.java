/*
 * Makes both media folders ready for writing. mkdirs also builds missing parent folders, and its
 * result is ignored.
 */
package com.belveza.yeeplane.activity.fpvHT.util;

import com.drasatix.Const;

import java.io.File;

public class FileUtil {
    /** Creates the record and snapshot folders of Const, as they are set now. */
    public static void checkAndCreateFolder() {
        new File(Const.PHONE_RECORD_PATH).mkdirs();
        new File(Const.PHONE_SNAPSHOT_PATH).mkdirs();
    }
}
