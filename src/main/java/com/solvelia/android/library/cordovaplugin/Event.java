/*
 * Base for one-shot messages pushed from native code to the JavaScript side over whatever Cordova
 * callback the activity holds at send time. Subclasses supply a status and a JSON message, usually
 * built with formatMessage. send reads both, wraps them in a PluginResult and delivers it with
 * keep-callback set, so the same JavaScript callback can receive later events.
 */
package com.solvelia.android.library.cordovaplugin;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.utils.TLog;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;

/**
 * This is a one time use event from the native side to
 * inform the javascript.
 */
public abstract class Event {
    public static final String TAG = "AbstractEvent";

    /**
     * Source of the Cordova callback context, read fresh on every send rather than cached at
     * construction.
     */
    private final CordovaActivity activity;

    public Event(CordovaActivity activity) {
        this.activity = activity;
    }

    /**
     *
     * @return true if successful else false
     */
    public boolean send(){
        TLog.d(TAG, "Sending Event: " + getClass().getName());
        CallbackContext callbackContext = activity.getCordovaCallback();
        // A null context means no JavaScript callback is registered at the moment; the event is
        // dropped and false is returned instead of throwing.
        if (callbackContext == null){
            return false;
        }
        PluginResult.Status status = getStatus();
        JSONObject message = getMessage();
        TLog.i(TAG, "CDP Event: " + message.toString());
        final PluginResult result = new PluginResult(status, message);

        TLog.i(TAG, "SENDRESULT for ACTION: " + getClass().getName() + " Result: (" + result.getStatus() + ")" + result.getMessage());
        // Keeping the callback leaves it open on the JavaScript side for further results; without
        // it Cordova treats this result as the final one.
        result.setKeepCallback(true);

        callbackContext.sendPluginResult(result);
        return true;
    }

    protected JSONObject formatMessage(String target, String name){
        return formatMessage(target, name, null);
    }

    protected JSONObject formatMessage(String target, String name, Object data){

        // At most three keys. data is left out rather than stored as null, so formatMessage("map",
        // "ready") yields {"target":"map","name":"ready"}.
        Map<String, Object> message = new HashMap<>();
        message.put("target", target);
        message.put("name", name);
        if (data != null){
            message.put("data", data);
        }
        return new JSONObject(message);
    }

    protected abstract PluginResult.Status getStatus();
    protected abstract JSONObject getMessage();

}
