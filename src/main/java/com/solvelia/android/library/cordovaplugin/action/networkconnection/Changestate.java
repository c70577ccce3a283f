package com.solvelia.android.library.cordovaplugin.action.networkconnection;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.exceptions.ActionJsonException;
import com.solvelia.android.library.exceptions.SolveLiaError;
import com.solvelia.android.library.net.AppState;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns an AppState state on or off using the "state_name" and "is_state_enabled" fields of the
 * argument 2 object.
 */
public class Changestate implements Action {
    private final static String TAG = "Net.Changestate Action";

    @Override
    public void performAction(ActionCallBack callBack) {
        try {

            JSONObject params = callBack.getArgs().getJSONObject(2);

            String jsName = params.getString("state_name");
            // Accepts a boolean or the strings "true"/"false". Any other value throws.
            boolean isEnabled = params.getBoolean("is_state_enabled");

            // Map a Cordova state to our android states
            AppState.State androidState = AppState.State.forCordovaName(jsName);

            // Handle invalid states
            if (androidState == null) {
                // An unknown state name is reported through SolveLiaError and answered with the
                // error result, and AppState is left unchanged.
                new SolveLiaError.Builder()
                        .setMessage("state_name '" + jsName + "' is invalid/not implemented on Android")
                        .setTag(TAG)
                        .build()
                        .send();

                callBack.actionComplete(new PluginResult(PluginResult.Status.ERROR));
                return;
            }

            // Set the state of this app in AppState
            AppState.getInstance().setState(androidState, isEnabled, callBack.getActivity());
            callBack.actionComplete(new PluginResult(PluginResult.Status.OK));
        } catch (JSONException e) {
            // A missing argument 2, a missing field or a wrong field type completes with the JSON
            // error result.
            callBack.actionComplete(ActionJsonException.send(TAG, e));
        }

    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
