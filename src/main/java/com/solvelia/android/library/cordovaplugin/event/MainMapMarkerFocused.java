/*
 * Reports a focused map marker to MainMap as MarkerFocused. Unlike the template-based events, its
 * message is built in getMessage from the marker's title and snippet, using the base
 * formatMessage.
 */
package com.solvelia.android.library.cordovaplugin.event;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.cordovaplugin.Event;

import java.util.HashMap;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;

public class MainMapMarkerFocused extends Event {
    private Marker marker;

    public MainMapMarkerFocused(CordovaActivity container, Marker marker) {
        super(container);

        this.marker = marker;
    }

    @Override
    protected PluginResult.Status getStatus() {
        return PluginResult.Status.OK;
    }

    @Override
    protected JSONObject getMessage() {
        // Rebuilt on every call, so the message reflects the marker's title and snippet at the
        // time of sending; the snippet is sent as subtitle.
        HashMap<String, String> data = new HashMap<>();
        data.put("title", marker.getTitle());
        data.put("subtitle", marker.getSnippet());
        return formatMessage("MainMap", "MarkerFocused", data);
    }
}
