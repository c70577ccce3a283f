/*
 * Removes one report from proximity alerting. The report is identified by the integer fields
 * reportId and channelId of a JSON object in the third Cordova argument. Both fields are read
 * before ProximityManager is called, so a missing or non-integer field sends an error result
 * without removing anything.
 */
package com.solvelia.android.library.cordovaplugin.action.mainmap;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.exceptions.ActionJsonException;
import com.solvelia.android.library.proximityalerting.ProximityManager;

import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class Deletereport implements Action {
    private static final String TAG = "MainMap.AddMarker";

    @Override
    public void performAction(ActionCallBack callBack) {
        try {
            CordovaArgs args = callBack.getArgs();
            JSONObject data = args.getJSONObject(2);
            System.out.println();
            int reportId = data.getInt("reportId");
            int channelId = data.getInt("channelId");
            ProximityManager.getInstance().removeReport(callBack.getActivity(), reportId, channelId);
            // OK is sent once removeReport returns; this action does not check whether such a
            // report existed.
            callBack.actionComplete(new PluginResult(PluginResult.Status.OK));
        } catch (JSONException e) {
            callBack.actionComplete(ActionJsonException.send(TAG, e));
        }
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
