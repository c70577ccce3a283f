/*
 * Reports a change of network connection state. The message has target NetworkConnection and name
 * OnStateChange, and its data holds the state's Cordova name and whether that state is enabled.
 * The status is always OK.
 */
package com.solvelia.android.library.cordovaplugin.event.networkconnection;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.cordovaplugin.Event;
import com.solvelia.android.library.net.AppState;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class OnStateChange extends Event {

    private final JSONObject message;

    public OnStateChange(CordovaActivity mainActivity, AppState.State changedState, boolean active) {
        super(mainActivity);
        JSONObject stateData = new JSONObject();
        // A local object is filled first and assigned to the final field only after every put
        // succeeds; because the catch throws, the compiler still treats the field as definitely
        // assigned.
        JSONObject message = new JSONObject();
        try {
            stateData.put("state_name", changedState.getCordovaName()).
                    put("is_state_enabled", active);
            message.put("target", "NetworkConnection").
                    put("name", "OnStateChange").
                    put("data", stateData);
            this.message = message;
        } catch (JSONException e) {
            throw new AssertionError(e); // This is deterministic, no possible exception
        }
    }

    @Override
    protected PluginResult.Status getStatus() {
        return PluginResult.Status.OK;
    }

    @Override
    protected JSONObject getMessage() {
        return message;
    }
}
