/*
 * An Event with no payload that gives the base Event a fixed MainMap/UserTouchEnded JSON message
 * and an OK status, both through the two protected overrides.
 */
package com.solvelia.android.library.cordovaplugin.event;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.cordovaplugin.Event;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMapUserTouchEnded extends Event {

    private static final String json = "{ \"target\": \"MainMap\", \"name\": \"UserTouchEnded\"}";
    private final JSONObject message;
    private final PluginResult.Status status;

    public MainMapUserTouchEnded(CordovaActivity mainActivity) throws JSONException {
        super(mainActivity);
        // The constant is parsed again for every instance, so each event owns its own JSONObject;
        // the parse's checked JSONException is why the constructor declares it.
        message = new JSONObject(json);
        status = PluginResult.Status.OK;
    }

    @Override
    protected PluginResult.Status getStatus() {
        return status;
    }

    @Override
    protected JSONObject getMessage() {
        return message;
    }
}
