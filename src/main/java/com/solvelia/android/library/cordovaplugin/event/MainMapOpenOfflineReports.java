/*
 * Event with no data that sends OpenOfflineReports to the MainMap target with OK status. The
 * message is parsed from the fixed template once, in the constructor.
 */
package com.solvelia.android.library.cordovaplugin.event;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.cordovaplugin.Event;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMapOpenOfflineReports extends Event {

    private static final String openOfflineReportsJson = "{ "
            + "\"target\": \"MainMap\", "
            + "\"name\": \"OpenOfflineReports\""
            + "}";

    private final JSONObject message;
    private final PluginResult.Status status = PluginResult.Status.OK;

    public MainMapOpenOfflineReports(CordovaActivity container) throws JSONException {
        super(container);

        // A template that fails to parse throws JSONException from the constructor, so no instance
        // exists to send.
        this.message = new JSONObject(openOfflineReportsJson);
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
