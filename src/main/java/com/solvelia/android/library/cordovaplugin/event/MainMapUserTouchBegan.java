/*
 * Event with no data that sends UserTouchBegan to the MainMap target with OK status. Its message
 * is parsed from the fixed template once per instance.
 */
package com.solvelia.android.library.cordovaplugin.event;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.cordovaplugin.Event;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMapUserTouchBegan extends Event {

    private static final String json = "{ "
            + "\"target\": \"MainMap\", "
            + "\"name\": \"UserTouchBegan\""
            + "}";

    private final JSONObject message;
    private final PluginResult.Status status = PluginResult.Status.OK;

    public MainMapUserTouchBegan(CordovaActivity container) throws JSONException {
        super(container);

        // Parsing happens in the constructor, so a bad template fails there rather than when the
        // event is sent.
        this.message = new JSONObject(json);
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
