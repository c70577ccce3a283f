/*
 * Builds an Update message for the Location target from an Android Location and sends it with OK
 * status. The nested Factory holds the activity, so callers can create and send an update in one
 * step. A null location still produces a message, with latitude and longitude both 0 and no other
 * fields.
 */
package com.solvelia.android.library.cordovaplugin.event;

import android.location.Location;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.cordovaplugin.Event;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationUpdate extends Event {
    private static final String locationUpdateJson = "{ "
            + "\"target\": \"Location\", "
            + "\"name\": \"Update\""
            + "}";

    private final JSONObject message;
    private final PluginResult.Status status = PluginResult.Status.OK;

    public LocationUpdate(CordovaActivity container, Location location) throws JSONException {
        super(container);

        message = new JSONObject(locationUpdateJson);

        // Defaults for a null location; when a location is given, both values are overwritten
        // below.
        JSONObject data = new JSONObject("{\"latitude\": 0, \"longitude\": 0}");

        if (location != null) {
            data.put("latitude", location.getLatitude());
            data.put("longitude", location.getLongitude());


            // Accuracy, altitude, heading and speed are added only when the Location reports
            // having them, so the receiver must allow any of them to be absent.
            if (location.hasAccuracy()) {
                data.put("accuracy", location.getAccuracy());
            }

            if (location.hasAltitude()) {
                data.put("altitude", location.getAltitude());
            }

            if (location.hasBearing()) {
                // Android's bearing, in degrees, is exposed under the name heading.
                data.put("heading", location.getBearing());
            }

            // A null provider is not stored, because JSONObject.put with a null value removes the
            // key.
            data.put("provider", location.getProvider());

            if (location.hasSpeed()) {
                data.put("speed", location.getSpeed());
            }

            // Location.getTime returns milliseconds since the Unix epoch.
            data.put("time", location.getTime());
            data.put("dataSource", "android");
        }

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

    /**
     * Binds one activity, so each update needs only a Location; every call builds a new
     * LocationUpdate and sends it.
     */
    public static class Factory {
        private final CordovaActivity activity;

        public Factory(CordovaActivity activity) {
            this.activity = activity;
        }

        /**
         * A JSONException from building the message propagates to the caller, and nothing is sent.
         */
        public void createAndSend(Location location) throws JSONException {
            LocationUpdate update = new LocationUpdate(this.activity, location);
            update.send();
        }
    }
}
