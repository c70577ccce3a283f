/*
 * Logs the request, asks the activity's offline manager to show its map, then replies OK.
 */
package com.solvelia.android.library.cordovaplugin.action.offlinearea;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.utils.TLog;

import org.apache.cordova.PluginResult;

/**
 * Show the offline map.
 */

public class Showmap implements Action {

    private static final String TAG = "OfflineArea.ShowMap Action";

    @Override
    public void performAction(ActionCallBack actionCallBack) {
        // Debug log entry under this action's TAG.
        TLog.d(TAG, "Showing Offline Map");
        actionCallBack.getActivity().getOfflineManager().showMap();
        // OK is sent right after showMap returns, independent of anything it reports.
        actionCallBack.actionComplete(new PluginResult(PluginResult.Status.OK));
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
