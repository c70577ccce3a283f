/*
 * Broadcast receiver tied to one CordovaActivity. It forwards connectivity-change broadcasts to
 * that activity along with the system ConnectivityManager; every other action is only logged.
 */
package com.solvelia.android.library.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.utils.TLog;

public class SolveLiaBroadcastReceiver extends BroadcastReceiver {
    /**
     * Fixed at construction; every connectivity change this receiver sees is delivered to this
     * activity.
     */
    private final CordovaActivity activity;
    private static final String TAG = "TMReceiver";

    public SolveLiaBroadcastReceiver(CordovaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TLog.d(TAG, "Broadcast Recieved:"+intent.getAction());
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // The manager is fetched on each broadcast and handed over, so the activity reads the
            // current network state itself.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            activity.connectivityChanged(connectivityManager);
        }

    }
}
