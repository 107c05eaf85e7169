package com.xiaomi.pass;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: it initialises the process-wide holders, the image loader and the delegate
 * before any screen starts.
 */
public class PassApplication extends Application {

    private static PassApplication sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private PassApplicationDelegate mDelegate;

    public static PassApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        AppContextHolder.initialize(this);
        GlobalData.initialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        mDelegate = new PassApplicationDelegate(this);
        mDelegate.onCreate();
    }

    /**
     * Runs the task on the main thread after the delay.
     */
    public void postDelayed(Runnable task, long delayMs) {
        mHandler.postDelayed(task, delayMs);
    }

    /**
     * Runs the task on the parallel pool.
     */
    public void execute(Runnable task) {
        PassApplicationDelegate.getExecutor(2).execute(task);
    }
}
