/*
 * Sends MainMap a StateChanged message carrying the new state string as data. It also notifies the
 * activity's map manager during construction, before the event is sent.
 */
package com.solvelia.android.library.cordovaplugin.event;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.cordovaplugin.Event;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMapStateChanged extends Event {

    private static final String stateChangedJson = "{ "
            + "\"target\": \"MainMap\", "
            + "\"name\": \"StateChanged\""
            + "}";

    private final JSONObject message;
    private final PluginResult.Status status = PluginResult.Status.OK;

    public MainMapStateChanged(CordovaActivity container, String state) throws JSONException {
        super(container);

        this.message = new JSONObject(stateChangedJson);
        // A null state leaves data out, because JSONObject.put with a null value removes the key.
        this.message.put("data", state);
        // Runs in the constructor, so the map manager is notified even if the event is never sent;
        // a JSONException thrown above skips this call.
        container.getMapmanager().onMainMapStateChanged();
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
