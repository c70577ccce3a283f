/*
 * Builds the Push "Notification" event that the Event base class sends, with status always OK. The
 * payload is a fixed header with target Push and name Notification, plus the incoming message
 * under "data".
 */
package com.solvelia.android.library.cordovaplugin.event.push;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.cordovaplugin.Event;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification extends Event {
    private static final String json = "{ \"target\": \"Push\", \"name\": \"Notification\"}";
    /**
     * The header text is parsed again for each instance, so each event gets its own object to add
     * "data" to.
     */
    private final JSONObject message = new JSONObject(json);
    private final PluginResult.Status status = PluginResult.Status.OK;

    public Notification(CordovaActivity activity, String message) throws JSONException {
        super(activity);

        // The message is parsed rather than stored as text, so it must be JSON object text or a
        // JSONException leaves the constructor; "{\"id\":1}" becomes data {"id":1}.
        this.message.put("data", new JSONObject(message));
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
