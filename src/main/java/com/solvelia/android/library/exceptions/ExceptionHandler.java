package com.solvelia.android.library.exceptions;

import com.solvelia.android.library.utils.TLog;

/**
 * The interface defining how exceptions coming from various application places are handled.
 */
public interface ExceptionHandler {

    /**
     * Handle a throwable.
     *
     * @param TAG {@link String}  Logcat Tag
     * @param th  {@link Throwable} Throwable to handle
     */
    void handle(String TAG, Throwable th);

    /**
     * This is a default exception handler that is built into library module. This handler handles
     * exceptions in a generic way, sending it to {@link TLog#e(String, Throwable)}.
     */
    class ForApplication implements ExceptionHandler {

        public static final ExceptionHandler instance = new ForApplication();

        @Override
        public void handle(String TAG, Throwable th) {
            TLog.e(TAG, th);
        }

    }
}
