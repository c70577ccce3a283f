/*
 * Base action for reporting a map center. A subclass supplies the LatLng through getCenter, and
 * performAction wraps its latitude and longitude in a JSON object returned with OK status. A JSON
 * failure is answered with the ActionJsonException result.
 */
package com.solvelia.android.library.cordovaplugin.action.shared;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.exceptions.ActionJsonException;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetCenter implements Action {
    private static final String TAG = "GetCenter Abstract";

    /**
     * Runs on whatever thread performAction runs on; GetRegion, by contrast, switches to the UI
     * thread.
     */
    protected abstract LatLng getCenter(ActionCallBack action);

    @Override
    public boolean keepCallBack() {
        return false;
    }

    @Override
    public void performAction(ActionCallBack action) {
        try {
            JSONObject data = new JSONObject();

            LatLng center = getCenter(action);

            // For a center at 52.37, 4.89 the reply is {"latitude":52.37,"longitude":4.89}.
            data.put("latitude", center.getLatitude());
            data.put("longitude", center.getLongitude());

            action.actionComplete(new PluginResult(PluginResult.Status.OK, data));
        } catch (JSONException e) {
            PluginResult payload = ActionJsonException.send(TAG, e);
            action.actionComplete(payload);
        }
    }
}
