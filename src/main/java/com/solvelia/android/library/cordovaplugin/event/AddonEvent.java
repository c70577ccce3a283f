/*
 * Event that carries add-on data to the web layer. It uses a fixed template addressed to
 * InAppAddon, attaches the given JSON under data, and is sent with OK status through the base
 * Event.
 */
package com.solvelia.android.library.cordovaplugin.event;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.cordovaplugin.Event;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class AddonEvent extends Event {

    private static final String addonEventJson = "{ "
            + "\"target\": \"InAppAddon\", "
            + "\"name\": \"AddonEvent\""
            + "}";

    private final JSONObject message;
    private final PluginResult.Status status = PluginResult.Status.OK;

    public AddonEvent(JSONObject data) throws JSONException {
        // Uses the CordovaActivity singleton rather than a container passed in by the caller.
        super(CordovaActivity.getInstance());

        message = new JSONObject(addonEventJson);
        // The data is stored as its serialized text rather than as a nested object; for example,
        // {"a":1} arrives as the string "{\"a\":1}" and has to be parsed again.
        message.put("data", data.toString());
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
