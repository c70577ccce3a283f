package com.solvelia.android.library.utils;

/**
 * Time source in milliseconds.
 */
public interface TimeProvider {
    long get();

    /**
     * Convenience function to get the current time from the device.
     */
    class DefaultImpl implements TimeProvider {
        @Override
        public long get() {
            // Wall-clock time, so it can jump when the device clock is changed.
            return System.currentTimeMillis();
        }
    }
}
