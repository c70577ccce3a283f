/*
 * An Event with no payload carrying a MainMap/SidePanel message with OK status; the base Event
 * gets both only through the two protected overrides.
 */
package com.solvelia.android.library.cordovaplugin.event;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.cordovaplugin.Event;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class MainmapSidePanel extends Event {

    private static final String sidePanelJson = "{ \"target\": \"MainMap\", \"name\": \"SidePanel\"}";
    private final JSONObject message;
    private final PluginResult.Status status;

    public MainmapSidePanel(CordovaActivity mainActivity) throws JSONException {
        super(mainActivity);
        // Each construction parses the constant again, so every event holds a separate JSONObject;
        // the parse's checked exception is declared on the constructor.
        message = new JSONObject(sidePanelJson);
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
