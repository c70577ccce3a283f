/*
 * Returns the map manager's report target as JSON with its latitude and longitude, and adds
 * shapeID only when the target carries one. For example, a target at 51.5, -0.1 with no shape
 * yields {"latitude":51.5,"longitude":-0.1}. JSONObject.put rejects NaN or infinite doubles with
 * JSONException, which is sent as an error result.
 */
package com.solvelia.android.library.cordovaplugin.action.mainmap;

import com.solvelia.android.library.MapManager;
import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.exceptions.ActionJsonException;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class Getreporttarget implements Action {
    private static final String TAG = "MainMap.Getreporttarget Action";

    @Override
    public void performAction(ActionCallBack callBack) {
        MapManager.ReportTarget target = callBack.getActivity().getMapmanager().getReportTarget();

        try {
            JSONObject json = new JSONObject();
            json.put("latitude", target.latLng.getLatitude());
            json.put("longitude", target.latLng.getLongitude());
            // A null shapeID is left out entirely rather than sent as a JSON null, so callers
            // should test for the key itself.
            if (target.shapeID != null)
                json.put("shapeID", target.shapeID);

            callBack.actionComplete(new PluginResult(PluginResult.Status.OK, json));
        } catch (JSONException e) {
            callBack.actionComplete(ActionJsonException.send(TAG, e));
        }
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
