/*
 * Forwards the count of offline reports waiting to be sent, plus an optional error flag for the
 * pending-changes queue, to the view manager in one Bundle refresh, then completes the callback
 * with OK or the JSON error result.
 */
package com.solvelia.android.library.cordovaplugin.action.mainmap;

import android.os.Bundle;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.exceptions.ActionJsonException;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class Setpendingchangecount implements Action {
    private static final String TAG = "MM.SetOfflineReportCount";

    @Override
    public void performAction(ActionCallBack callBack) {
        PluginResult pluginResult;

        try {
            Bundle data = new Bundle();
            int nOffline = callBack.getArgs().getInt(2);
            data.putInt("com.solvelia.bundle.buttonmanager.offline_report_count", nOffline);

            // isNull is true both for a JSON null and for a missing position 3, so callers may
            // leave out the queue details entirely.
            if (!callBack.getArgs().isNull(3)) {
                JSONObject queueDict = callBack.getArgs().getJSONObject(3);
                // Without a "hasError" key the Bundle carries no flag at all, rather than false.
                if (queueDict != null && queueDict.has("hasError")) {
                    boolean hasError = queueDict.getBoolean("hasError");
                    data.putBoolean("pending_changes_queue", hasError);
                }
            }

            callBack.getActivity().getViewManager().refreshViews(data);
            pluginResult = new PluginResult(PluginResult.Status.OK);


        } catch (JSONException ex) {
            pluginResult = ActionJsonException.send(TAG, ex);
        }

        callBack.actionComplete(pluginResult);
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
