/*
 * Removes report markers described by a JSON array of objects in the third Cordova argument. Each
 * object is passed to Report.removeReportMarker in array order, and unlike the add action no
 * activity is passed. An empty array sends OK without any change. A non-object element throws
 * JSONException, which ends the loop with an error result after the earlier markers were already
 * removed.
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

public class Removemarker implements Action {
    private static final String TAG = "MainMap.RemoveMarker";

    @Override
    public void performAction(ActionCallBack callBack) {
        try {
            CordovaArgs args = callBack.getArgs();
            JSONArray jsonArray =  args.getJSONArray(2);
            for (int i = 0; i < jsonArray.length(); i++) {
                Report.removeReportMarker(jsonArray.getJSONObject(i));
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
