/*
 * Event with no data that sends InvalidateLocationSearch to the MainMap target with OK status. Its
 * message is parsed from the fixed template once per instance.
 */
package com.solvelia.android.library.cordovaplugin.event;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.cordovaplugin.Event;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class InvalidateLocationSearch extends Event {

    private static final String jsonString = "{ "
            + "\"target\": \"MainMap\", "
            + "\"name\": \"InvalidateLocationSearch\""
            + "}";

    private final JSONObject message;

    public InvalidateLocationSearch(CordovaActivity container) throws JSONException {
        super(container);

        // Parsed here rather than in getMessage, so every send of this instance returns the same
        // object.
        this.message = new JSONObject(jsonString);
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
