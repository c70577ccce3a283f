package com.solvelia.android.library.cordovaplugin.event;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.cordovaplugin.Event;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;

/**
 * Sent when the focused marker loses focus. It carries no data field and always reports OK.
 */
public class MainMapMarkerUnfocused extends Event {

    public MainMapMarkerUnfocused(CordovaActivity container) {
        super(container);
    }

    @Override
    protected PluginResult.Status getStatus() {
        return PluginResult.Status.OK;
    }

    @Override
    protected JSONObject getMessage() {
        return formatMessage("MainMap", "MarkerUnfocused");
    }
}
