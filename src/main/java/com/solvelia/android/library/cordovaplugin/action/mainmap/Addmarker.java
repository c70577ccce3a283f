/*
 * Adds report markers to the map from a JSON array of objects in the third Cordova argument. Each
 * object is passed, with the activity, to Report.addReportMarker in array order, and OK follows
 * the last one. An element that is not an object raises JSONException, so the markers added before
 * it stay on the map and an error result is sent instead of OK.
 */
package com.solvelia.android.library.cordovaplugin.action.mainmap;

import com.solvelia.android.library.annotations.Report;
import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.exceptions.ActionJsonException;

import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Addmarker implements Action {
    private static final String TAG = "MainMap.AddMarker";

    @Override
    public void performAction(ActionCallBack callBack) {
        try {
            CordovaArgs args = callBack.getArgs();
            JSONArray array = args.getJSONArray(2);
            for(int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                Report.addReportMarker(callBack.getActivity(), jsonObject);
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
