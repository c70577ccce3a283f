/*
 * Builds the Push "Token" event that the Event base class sends, with status always OK. It pairs
 * the fixed header target Push and name Token with the token string.
 */
package com.solvelia.android.library.cordovaplugin.event.push;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.cordovaplugin.Event;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class Token extends Event {
    private static final String json = "{ \"target\": \"Push\", \"name\": \"Token\"}";
    private final JSONObject message = new JSONObject(json);
    private final PluginResult.Status status = PluginResult.Status.OK;

    public Token(CordovaActivity activity, String token) throws JSONException {
        super(activity);

        // The token is stored as a plain string, so token "abc" gives
        // {"target":"Push","name":"Token","data":"abc"}.
        this.message.put("data", token);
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
