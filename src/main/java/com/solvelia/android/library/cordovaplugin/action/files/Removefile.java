/*
 * Deletes the file at the path given as the string at argument index 2 and answers OK if
 * File.delete succeeds, otherwise ERROR. A JSONException from reading the argument prints its
 * stack trace and also answers ERROR.
 */
package com.solvelia.android.library.cordovaplugin.action.files;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.utils.TLog;

import java.io.File;

import org.apache.cordova.PluginResult;
import org.json.JSONException;

public class Removefile implements Action {
    public Removefile() {
    }

    public boolean keepCallBack() {
        return false;
    }

    public void performAction(ActionCallBack actionCallBack) {
        try {
            String path = actionCallBack.getArgs().getString(2);
            File fileToRemove = new File(path);
            TLog.v("Files.RemoveFile", path);
            PluginResult result;
            // Delete returns false for a missing file or a non-empty directory, so both give ERROR
            // rather than an exception.
            if(fileToRemove.delete()) {
                result = new PluginResult(PluginResult.Status.OK);
                actionCallBack.actionComplete(result);
            } else {
                result = new PluginResult(PluginResult.Status.ERROR);
                actionCallBack.actionComplete(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            actionCallBack.actionComplete(new PluginResult(PluginResult.Status.ERROR));
        }

    }
}
