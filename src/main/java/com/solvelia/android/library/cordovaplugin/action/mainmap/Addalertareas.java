/*
 * Applies a batch of alert areas from the JSON array in the third Cordova argument. Each element
 * must be a JSON object and is passed, in array order, with the activity to AlertArea.update. An
 * empty array sends OK without any update. An element that is not an object raises JSONException,
 * which stops the loop and sends an error result while the earlier elements stay applied.
 */
package com.solvelia.android.library.cordovaplugin.action.mainmap;

import com.solvelia.android.library.annotations.AlertArea;
import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.exceptions.ActionJsonException;

import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Addalertareas implements Action {
    private static final String TAG = "MM.AddAlertAreas";

    @Override
    public void performAction(ActionCallBack callBack) {
        try {
            CordovaArgs args = callBack.getArgs();
            JSONArray array = args.getJSONArray(2);
            for(int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                AlertArea.update(callBack.getActivity(), jsonObject);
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
