/*
 * Answers the deactivate-map request with an immediate OK result and touches no map or offline
 * state. keepCallBack returns false, so exactly one reply is sent.
 */
package com.solvelia.android.library.cordovaplugin.action.offlinearea;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;

import org.apache.cordova.PluginResult;

/**
 * Deactivate the offline map.
 * Currently, not implemented on Android.
 */

public class Deactivatemap implements Action {

    private static final String TAG = "OfflineArea.DeactivateMap Action";

    @Override
    public void performAction(ActionCallBack actionCallBack) {
        // Replies OK unconditionally, regardless of the current map state.
        actionCallBack.actionComplete(new PluginResult(PluginResult.Status.OK));
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
