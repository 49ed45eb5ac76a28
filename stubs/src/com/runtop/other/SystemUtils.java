package com.runtop.other;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Stand-in for the vendor SDK's system utility (the SDK is not available): only the member the
 * app calls.
 */
public class SystemUtils {
    /** Asks the media scanner to index the file, so galleries see it. */
    public static void mediaFrush(Context context, String file) {
        MediaScannerConnection.scanFile(context, new String[]{file}, null, null);
    }
}
