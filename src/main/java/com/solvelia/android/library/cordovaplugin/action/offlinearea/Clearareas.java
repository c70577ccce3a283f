/*
 * Handles a clear-areas request by asking the activity's offline manager to clear its areas, then
 * replies OK with no payload.
 */
package com.solvelia.android.library.cordovaplugin.action.offlinearea;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;

import org.apache.cordova.PluginResult;

/**
 * Clear all offline rendering areas
 */

public class Clearareas implements Action {
    private static final String TAG = "Offline.ClearAreas";

    @Override
    public void performAction(ActionCallBack actionCallBack) {
        actionCallBack.getActivity().getOfflineManager().clearAreas();
        // OK is sent as soon as clearAreas returns, so the caller learns of no failure from this
        // action.
        actionCallBack.actionComplete(new PluginResult(PluginResult.Status.OK));
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
