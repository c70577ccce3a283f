/*
 * Returns the activity's internal files directory to Cordova as a file URI string ending in a
 * slash, inside a JSON object under the key "path".
 */
package com.solvelia.android.library.cordovaplugin.action.files;

import android.net.Uri;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.exceptions.ActionJsonException;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class Getdatapath implements Action {
    private static final String TAG = "Files.GetDataPath";

    public Getdatapath() {
    }

    public boolean keepCallBack() {
        return false;
    }

    public void performAction(ActionCallBack actionCallBack) {
        try {
            String path = Uri.fromFile(actionCallBack.getActivity().getFilesDir()).toString() + "/";
            JSONObject returnObject = new JSONObject();
            returnObject.put("path", path);
            PluginResult result = new PluginResult(PluginResult.Status.OK, returnObject);
            actionCallBack.actionComplete(result);
        } catch (JSONException e) {
            actionCallBack.actionComplete(ActionJsonException.send(TAG, e));
        }

    }
}
