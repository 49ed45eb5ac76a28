/*
 * Checks that starting the application under Robolectric prepares the image loader, the log
 * utility and the native stream callback. It then checks that the handler installed by
 * initCrashLog writes the exception to a file under Const.ERROR_LOG_PATH and passes it on to the
 * handler that was set before it.
 */
package com;

import static org.junit.Assert.*;

import com.drasatix.Const;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rtspclient.RTNativeCallBack;
import com.runtop.other.LogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UFOAppTest {

    @Test
    public void appStartSetsUpLoaderCrashLogLogAndStreamCallback() throws Exception {
        UFOApp app = (UFOApp) RuntimeEnvironment.getApplication();
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(LogUtils.getInstall());
        assertNotNull(RTNativeCallBack.getInstance(app));

        // A harmless previous handler, so the chain can be seen without ending the test.
        final List<Throwable> chained = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> chained.add(e));
        // Runs after the recording handler is set, so the chaining checked below is to that
        // handler.
        app.initCrashLog();
        RuntimeException boom = new RuntimeException("boom-for-test");
        // Calls the installed handler directly instead of throwing, so the test thread keeps
        // running to check the results.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);

        assertEquals(1, chained.size());
        assertSame(boom, chained.get(0));
        // listFiles gives null when the folder is missing, so the next assert also shows that the
        // handler created it.
        File[] logs = new File(Const.ERROR_LOG_PATH).listFiles();
        assertNotNull(logs);
        boolean written = false;
        for (File f : logs) {
            written |= new String(Files.readAllBytes(f.toPath()), "UTF-8").contains("boom-for-test");
        }
        assertTrue(written);
    }
}
