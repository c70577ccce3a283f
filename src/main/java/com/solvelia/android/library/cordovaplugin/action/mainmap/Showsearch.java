/*
 * Opens the search UI by sending the view manager a Bundle that both sets the search-visible flag
 * and carries the search properties from argument position 2.
 */
package com.solvelia.android.library.cordovaplugin.action.mainmap;

import android.os.Bundle;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.exceptions.ActionJsonException;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class Showsearch implements Action {
    private static final String TAG = "MM.ShowSearch";

    @Override
    public void performAction(ActionCallBack callBack) {
        PluginResult result;

        try {
            Bundle data = new Bundle();
            data.putBoolean("com.solvelia.bundle.buttonmanager.search_show", true);

            JSONObject props = callBack.getArgs().getJSONObject(2);
            // The object is stored as its JSON text because a Bundle has no JSON type; if position
            // 2 is not an object, getJSONObject throws first and nothing is refreshed.
            data.putString("com.solvelia.bundle.buttonmanager.search_params", props.toString());

            callBack.getActivity().getViewManager().refreshViews(data);
            result = new PluginResult(PluginResult.Status.OK);
        } catch (JSONException ex) {
            result = ActionJsonException.send(TAG, ex);
        }

        callBack.actionComplete(result);
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
