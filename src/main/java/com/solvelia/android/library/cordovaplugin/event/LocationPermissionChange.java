/*
 * Event that tells the Location target whether location permission is granted, with data set to
 * true or false. Building it while permission is missing also calls requestLocationPermission, as
 * a side effect of construction.
 */
package com.solvelia.android.library.cordovaplugin.event;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.cordovaplugin.Event;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationPermissionChange extends Event {
    private static final String permissionChangeJson = "{ "
            + "\"target\": \"Location\", "
            + "\"name\": \"PermissionChange\""
            + "}";

    /**
     * Not final because it is assigned inside the try; it stays null if the template fails to
     * parse.
     */
    private JSONObject message;
    private final PluginResult.Status status = PluginResult.Status.OK;

    public LocationPermissionChange(CordovaActivity container) {
        super(container);

        try {
            message = new JSONObject(permissionChangeJson);
            boolean permissionGranted = container.getPermissionsManager().hasLocationPermissions();

            if (permissionGranted) {
                message.put("data", true);
            } else {
                message.put("data", false);
                // Runs in the constructor, so creating this event without permission requests it
                // even if the event is never sent; null is passed through unchanged.
                container.getPermissionsManager().requestLocationPermission(null);
            }
        } catch (JSONException e) {
            // ignored
        }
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
