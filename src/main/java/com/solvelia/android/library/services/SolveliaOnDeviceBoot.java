/*
 * Boot receiver that, on the shared background executor, starts the schedule, the background
 * location service and the report download service through ModuleUtils. This happens only when
 * user info is stored on the device.
 */
package com.solvelia.android.library.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvelia.android.library.info.UserInfo;
import com.solvelia.android.library.utils.BackGroundThreadExecutor;
import com.solvelia.android.library.utils.ModuleUtils;
import com.solvelia.android.library.utils.TLog;

public class SolveliaOnDeviceBoot extends BroadcastReceiver {

    private static final String TAG = "SolveliaOnDeviceBoot";


    @Override
    public void onReceive(final Context context, Intent intent) {
        TLog.d(TAG, "on device boot");
        // The work runs on the executor rather than in onReceive, which runs on the main thread,
        // so reading stored user info does not block it.
        BackGroundThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfo user = UserInfo.getCurrentUserInfo(context);
                    // Without stored user info nothing is started after boot.
                    if (user == null ) {
                        return;
                    }

                    ModuleUtils.getInstance(context).startSchedule(context);
                    ModuleUtils.getInstance(context).startBackgroundLocationService(context);
                    ModuleUtils.getInstance(context).startReportDownloadService(context);

                } catch (RuntimeException e) {
                    TLog.e(TAG, e);
                }
            }
        });
    }
}
