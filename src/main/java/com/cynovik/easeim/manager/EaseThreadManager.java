package com.cynovik.easeim.manager;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread.
 */
public class EaseThreadManager {

    private static EaseThreadManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized EaseThreadManager getInstance() {
        if (instance == null) {
            instance = new EaseThreadManager();
        }
        return instance;
    }

    /**
     * Posts the task to the main thread's queue, also when called there.
     */
    public void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
