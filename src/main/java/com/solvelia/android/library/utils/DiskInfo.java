package com.solvelia.android.library.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * This class provides space information of the device
 */
public class DiskInfo {

    /**
     * Returns bytes available
     */
    @SuppressWarnings("deprecation")
    public static long internalBytesAvailable() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Both values are widened before multiplying. Example: 4096-byte blocks times 1,000,000
        // blocks gives 4,096,000,000, which exceeds the int maximum of 2,147,483,647.
        long bytesAvailable = (long)stat.getBlockSize() * (long)stat.getAvailableBlocks();
        return bytesAvailable;
    }
}
