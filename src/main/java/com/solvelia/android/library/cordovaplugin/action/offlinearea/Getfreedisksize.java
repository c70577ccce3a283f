/*
 * Reports the internal storage bytes available, as measured by DiskInfo, back to the caller in a
 * single OK result.
 */
package com.solvelia.android.library.cordovaplugin.action.offlinearea;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.utils.DiskInfo;

import org.apache.cordova.PluginResult;

/**
 * Get free disk size on Android side. Returns result as a long.
 */

public class Getfreedisksize implements Action {

    private static final String TAG = "Offline.GetFreeDiskSize Action";

    @Override
    public void performAction(ActionCallBack actionCallBack) {
        long internalDiskAvailable = DiskInfo.internalBytesAvailable();
        // The byte count travels as a long in the OK payload. For example, 2 GiB is sent as
        // 2147483648.
        actionCallBack.actionComplete(new PluginResult(PluginResult.Status.OK, internalDiskAvailable));
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
