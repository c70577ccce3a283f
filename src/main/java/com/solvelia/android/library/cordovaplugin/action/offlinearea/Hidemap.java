/*
 * Logs the request, asks the activity's offline manager to hide its map, then replies OK.
 */
package com.solvelia.android.library.cordovaplugin.action.offlinearea;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.utils.TLog;

import org.apache.cordova.PluginResult;

/**
 * Hide the offline map.
 */

public class Hidemap implements Action {

    private static final String TAG = "OfflineArea.HideMap Action";

    @Override
    public void performAction(ActionCallBack actionCallBack) {
        // Debug log entry under this action's TAG.
        TLog.d(TAG, "Hide Offline Map");
        actionCallBack.getActivity().getOfflineManager().hideMap();
        // OK follows hideMap directly, so the reply does not depend on anything hideMap reports.
        actionCallBack.actionComplete(new PluginResult(PluginResult.Status.OK));
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
