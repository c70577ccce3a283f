/*
 * Sets the main map's default location and zoom from a JSON options object in the third Cordova
 * argument, then reports the location permission state to the web side. The options must hold a
 * defaultLocation object with numeric latitude and longitude and an integer defaultZoom. Any
 * missing or mistyped key raises JSONException, which ActionJsonException turns into the error
 * result.
 */
package com.solvelia.android.library.cordovaplugin.action.location;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.cordovaplugin.event.LocationPermissionChange;
import com.solvelia.android.library.exceptions.ActionJsonException;
import com.solvelia.android.library.utils.TLog;

import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class Setup implements Action {
    private static final String TAG = "Location.Setup Action";

    @Override
    public void performAction(ActionCallBack callBack) {
        try {
            CordovaArgs args = callBack.getArgs();
            CordovaActivity activity = callBack.getActivity();
            // Index 2 is the third argument; the earlier argument slots are not read by this
            // action.
            JSONObject options = args.getJSONObject(2);
            JSONObject defaultLocation = options.getJSONObject("defaultLocation");
            LatLng latLng = new LatLng(defaultLocation.getDouble("latitude"), defaultLocation.getDouble("longitude"));
            activity.getMapmanager().setDefaultLocation(latLng);

            // The location is already applied before this read, so a missing defaultZoom leaves
            // the new default location set and still sends an error.
            int zoom = options.getInt("defaultZoom");
            activity.getMapmanager().setDefaultZoom(zoom);

            TLog.d(TAG, "Setting default location: " + latLng.toString());
            TLog.d(TAG, "Setting default zoom: " + zoom);

            // Report the current location permission status
            new LocationPermissionChange(activity).send();

            // A position update is pushed only when permission is held, and always after the
            // permission status event just sent.
            if (activity.getPermissionsManager().hasLocationPermissions()) {
                activity.getLocationManager().sendUpdate();
            }

            callBack.actionComplete(new PluginResult(PluginResult.Status.OK));
        } catch (JSONException e) {
            callBack.actionComplete(ActionJsonException.send(TAG, e));
        }
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
