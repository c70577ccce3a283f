/*
 * Moves the main map to a point read from the latitude and longitude fields of a JSON object in
 * the third Cordova argument. Both numbers are parsed before moveTo is called, so a missing or
 * non-numeric field sends an error result and the map stays where it was. For example,
 * {"latitude": 48.2, "longitude": 16.4} moves the map to LatLng(48.2, 16.4).
 */
package com.solvelia.android.library.cordovaplugin.action.mainmap;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.exceptions.ActionJsonException;

import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class Moveto implements Action {
    private static final String TAG = "MM.Moveto";

    @Override
    public void performAction(ActionCallBack callBack) {
        try {
            CordovaArgs args = callBack.getArgs();
            JSONObject jsonObject = args.getJSONObject(2);
            double latitude = jsonObject.getDouble("latitude");
            double longitude = jsonObject.getDouble("longitude");

            callBack.getActivity().getMapmanager().moveTo(new LatLng(latitude, longitude));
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
