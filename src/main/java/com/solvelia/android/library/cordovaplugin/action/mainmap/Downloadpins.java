/*
 * Creates a ReportPin for each string in the JSON array in the third Cordova argument. Each pin is
 * built with the activity, a null second argument, the string and false. The objects are discarded
 * after construction, so this action relies only on what the ReportPin constructor does. An empty
 * array completes OK at once, and a failed element read ends the loop with an error result.
 */
package com.solvelia.android.library.cordovaplugin.action.mainmap;

import com.solvelia.android.library.annotations.ReportPin;
import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.exceptions.ActionJsonException;

import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class Downloadpins implements Action {
    private static final String TAG = "MM.DownloadPins";

    @Override
    public void performAction(ActionCallBack callBack) {
        try {
            CordovaArgs args = callBack.getArgs();
            JSONArray array = args.getJSONArray(2);

            for (int i = 0; i < array.length(); i++) {
                new ReportPin(callBack.getActivity(), null, array.getString(i), false);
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
