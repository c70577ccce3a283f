/*
 * Lists the names of the entries directly inside the activity's internal files directory and
 * returns them to Cordova as a JSON object of the form {"files": [...]}. A JSONException is
 * reported through ActionJsonException, and its result is sent instead.
 */
package com.solvelia.android.library.cordovaplugin.action.files;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.exceptions.ActionJsonException;

import java.io.File;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Getdatafiles implements Action {
    private static final String TAG = "Files.GetDataFiles";

    public Getdatafiles() {
    }

    public boolean keepCallBack() {
        // False closes the Cordova callback after this single result.
        return false;
    }

    public void performAction(ActionCallBack actionCallBack) {
        try {
            JSONArray fileNames = new JSONArray();
            File[] files = actionCallBack.getActivity().getFilesDir().listFiles();

            // Only bare names are added, not full paths, and subdirectories appear as plain names
            // too; an empty directory gives {"files": []}.
            for (File file : files) {
                fileNames.put(file.getName());
            }

            JSONObject returnObject = new JSONObject();
            returnObject.put("files", fileNames);
            PluginResult result = new PluginResult(PluginResult.Status.OK, returnObject);
            actionCallBack.actionComplete(result);
        } catch (JSONException e) {
            actionCallBack.actionComplete(ActionJsonException.send(TAG, e));
        }

    }
}
