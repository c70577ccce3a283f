/*
 * Reports a tapped map marker to MainMap as MarkerTapped. The marker's title and snippet are
 * copied into data once, at construction, and the message is returned with OK status.
 */
package com.solvelia.android.library.cordovaplugin.event;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.cordovaplugin.Event;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMapMarkerTapped extends Event {
    private static final String json = "{ "
            + "\"target\": \"MainMap\", "
            + "\"name\": \"MarkerTapped\""
            + "}";

    private final JSONObject message;
    private final JSONObject data;
    private final PluginResult.Status status = PluginResult.Status.OK;

    public MainMapMarkerTapped(CordovaActivity container, Marker marker) throws JSONException {
        super(container);

        message = new JSONObject(json);
        data = new JSONObject();
        data.put("title", marker.getTitle());
        // The snippet is sent as subtitle. Values are captured here, so later changes to the
        // marker are not reflected, unlike MainMapMarkerFocused, which reads them when the message
        // is requested; a null title or snippet leaves its key out.
        data.put("subtitle", marker.getSnippet());
        message.put("data", data);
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
