/*
 * Application start-up that sets up process-wide helpers once, before any activity's onCreate
 * runs. The order is fixed: SaveData is given this Application first, then the image loader is
 * configured, then the crash handler is pointed at Const.ERROR_LOG_PATH, then the log helper, and
 * last the native callback singleton. Each activity's later SaveData.getRing call therefore runs
 * after SaveData.init.
 */
package com;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.belveza.yeeplane.utils.SaveData;
import com.drasatix.Const;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.rtspclient.RTNativeCallBack;
import com.runtop.other.CrashHandlerUtils;
import com.runtop.other.LogUtils;

public class UFOApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SaveData.init(this);
        initImageLoader(getApplicationContext());
        initCrashLog();
        initLogUtils();

        RTNativeCallBack.getInstance(this);

        Log.d("UFOApp", "Build.VERSION.SDK_INT: "+Build.VERSION.SDK_INT+", Build.VERSION_CODES.O = "+Build.VERSION_CODES.O);
    }

    public void initLogUtils(){
        LogUtils.getInstall();
    }


    public void initCrashLog() {
        CrashHandlerUtils catchHandler = CrashHandlerUtils.getInstance();
        // The path string is read at this moment, so a later Const.setFileFolder call does not
        // change the folder already handed to the crash handler.
        catchHandler.init(getApplicationContext(), Const.ERROR_LOG_PATH);
    }

    public static void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you
        // may tune some of them,
        // or you can create default configuration by
        // ImageLoaderConfiguration.createDefault(this);
        // method.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                context);
        // NORM_PRIORITY is 5, so loader threads run at priority 3, below the default priority of
        // the UI thread.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        // Only one decoded size per image is kept in the memory cache, so a new size replaces the
        // old entry instead of sitting beside it.
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(10 * 1024 * 1024); // 10 MiB
        // LIFO starts the most recently queued load first, so images requested last are shown
        // before older requests.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);

        // The disk cache is bounded twice, by the 10 MiB size above and by 100 files; images
        // decoded for memory are held to at most 480 by 800 pixels.
        config.diskCacheFileCount(100);
        config.memoryCacheExtraOptions(480, 800);
        ImageLoader.getInstance().init(config.build());
    }
}
