/*
 * Lazily creates one process-wide holder of a single-thread executor, so runnables passed to
 * execute run one at a time, in submission order, off the caller's thread.
 */
package com.solvelia.android.library.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BackGroundThreadExecutor {

    private static BackGroundThreadExecutor INSTANCE;
    private Executor mThread = Executors.newSingleThreadExecutor();

    public static BackGroundThreadExecutor getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BackGroundThreadExecutor();
        }

        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        mThread.execute(runnable);
    }
}
