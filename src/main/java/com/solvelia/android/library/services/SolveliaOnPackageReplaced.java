/*
 * Whenever this receiver gets a broadcast, it restarts the background location service and the
 * report download service through ModuleUtils, then reloads ProximityManager.
 */
package com.solvelia.android.library.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvelia.android.library.proximityalerting.ProximityManager;
import com.solvelia.android.library.utils.ModuleUtils;
import com.solvelia.android.library.utils.TLog;

/**
 * Receives a BroadCast when a new update is detected.
 *
 */
public abstract class SolveliaOnPackageReplaced extends BroadcastReceiver {

    private static final String TAG = "SolveliaOnPackageReplaced";

    @Override
    public void onReceive(Context context, Intent intent) {
        TLog.d(TAG, "on app upgrade");
        // All three steps share one try block, so a RuntimeException in an earlier step skips the
        // later ones. The exception is logged rather than thrown out of onReceive.
        try {
            ModuleUtils.getInstance(context).startBackgroundLocationService(context);
            ModuleUtils.getInstance(context).startReportDownloadService(context);
            ProximityManager.getInstance().reload(context);
        } catch (RuntimeException e) {
            TLog.e(TAG, e);
        }
    }

}
