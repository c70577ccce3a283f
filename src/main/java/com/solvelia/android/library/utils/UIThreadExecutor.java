/*
 * Lazily created holder of a Handler on the main looper. execute queues the runnable to run later
 * on the main thread, even when called from that thread.
 */
package com.solvelia.android.library.utils;

import android.os.Handler;
import android.os.Looper;

public class UIThreadExecutor {

    private static UIThreadExecutor INSTANCE;
    private Handler handler = new Handler(Looper.getMainLooper());

    public static UIThreadExecutor getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UIThreadExecutor();
        }

        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
