/*
 * Posts work to the main thread and wraps each runnable, so a RuntimeException it throws goes to
 * an ExceptionHandler instead of reaching the main looper. The shared instance reports to the
 * application-wide handler, and the public constructor lets another handler be supplied.
 */
package com.solvelia.android.library;

import android.os.Handler;
import android.os.Looper;

import com.solvelia.android.library.exceptions.ExceptionHandler;

public class TMHandler {

    private final static TMHandler instance = new TMHandler(ExceptionHandler.ForApplication.instance);

    private static final String TAG = "TMHandler";

    private final Handler uiThreadHandler = new Handler(Looper.getMainLooper());
    private final ExceptionHandler exceptionHandler;

    public static TMHandler getInstance() {
        return instance;
    }

    public TMHandler(ExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

    public void postToUiThread(Runnable runnable) {
        uiThreadHandler.post(new CatchingRunnable(runnable));
    }

    public void postToUiThreadDelayed(Runnable runnable, long delayMillis) {
        uiThreadHandler.postDelayed(new CatchingRunnable(runnable), delayMillis);
    }

    private class CatchingRunnable implements Runnable {
        private final Runnable runnable;

        public CatchingRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            try {
                // Only RuntimeException is caught: checked exceptions cannot escape run, and
                // Errors still propagate.
                runnable.run();
            } catch (RuntimeException e) {
                // The wrapper exception keeps the original as its cause.
                exceptionHandler.handle(TAG, new Exception("Exception caught by TMHandler", e));
            }
        }
    }
}
