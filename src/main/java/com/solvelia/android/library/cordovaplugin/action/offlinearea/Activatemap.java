/*
 * Answers the activate-map request with an immediate OK result and changes no map or offline
 * state. Because keepCallBack returns false, the caller gets exactly one reply.
 */
package com.solvelia.android.library.cordovaplugin.action.offlinearea;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;

import org.apache.cordova.PluginResult;

/**
 * Activate the offline map.
 * Currently, not implemented on Android.
 */

public class Activatemap implements Action {

    private static final String TAG = "OfflineArea.ActivateMap Action";

    @Override
    public void performAction(ActionCallBack actionCallBack) {
        // Replies OK unconditionally, so JavaScript callers can treat activation as always
        // successful.
        actionCallBack.actionComplete(new PluginResult(PluginResult.Status.OK));
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
