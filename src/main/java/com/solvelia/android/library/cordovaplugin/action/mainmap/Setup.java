/*
 * Passes two localized banner texts, one for working offline and one for server maintenance, from
 * the object at argument position 2 to the view manager, then completes the callback.
 */
package com.solvelia.android.library.cordovaplugin.action.mainmap;

import android.os.Bundle;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.exceptions.ActionJsonException;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class Setup implements Action {
    private static final String TAG = "MainMap.Setup Action";

    @Override
    public void performAction(ActionCallBack callBack) {
        PluginResult pluginResult;

        try {
            Bundle data = new Bundle();
            JSONObject params = callBack.getArgs().getJSONObject(2);

            // Both keys are required: if either is missing, getString throws before refreshViews
            // runs, so the views get neither text and the JSON error result is returned.
            data.putString("com.solvelia.bundle.buttonmanager.ofline_text", params.getString("workingOffline"));
            data.putString("com.solvelia.bundle.buttonmanager.maintenance_text", params.getString("serverMaintenance"));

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
