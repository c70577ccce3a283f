/*
 * Enables the report channels whose integer ids arrive as a JSON array in the third Cordova
 * argument, calling Report.enableChannel once per element in array order. For example [2, 5]
 * enables channel 2, then channel 5. An empty array succeeds without any change. A non-integer
 * element throws JSONException, which ends the loop with an error result after the earlier
 * channels were already enabled.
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

public class Addchannel implements Action {
    private static final String TAG = "MainMap.AddMarker";

    @Override
    public void performAction(ActionCallBack callBack) {
        try {
            CordovaArgs args = callBack.getArgs();
            JSONArray array = args.getJSONArray(2);
            for(int i = 0; i < array.length(); i++) {
                Report.enableChannel(array.getInt(i));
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
