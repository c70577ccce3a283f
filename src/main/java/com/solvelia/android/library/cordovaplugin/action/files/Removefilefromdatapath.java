/*
 * Deletes a file named in the parameter object at argument index 2 from the activity's files
 * directory. It answers OK only when the resolved file lies inside that directory and the delete
 * succeeds. isInside compares canonical paths, so names with .. or symbolic links leading outside
 * are refused.
 */
package com.solvelia.android.library.cordovaplugin.action.files;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.exceptions.ActionJsonException;

import java.io.File;
import java.io.IOException;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class Removefilefromdatapath implements Action {
    private static final String TAG = "Files.RemoveFileFromDataPath";

    public Removefilefromdatapath() {
    }

    public boolean keepCallBack() {
        return false;
    }

    public void performAction(ActionCallBack actionCallBack) {
        try {
            JSONObject params = actionCallBack.getArgs().getJSONObject(2);
            File dataDir = actionCallBack.getActivity().getFilesDir();
            File fileToRemove = new File(dataDir.getPath(), params.getString("name"));
            PluginResult result;
            // The && short-circuits, so delete is never attempted for a file outside the
            // directory.
            if(isInside(dataDir, fileToRemove) && fileToRemove.delete()) {
                result = new PluginResult(PluginResult.Status.OK);
                actionCallBack.actionComplete(result);
            } else {
                result = new PluginResult(PluginResult.Status.ERROR);
                actionCallBack.actionComplete(result);
            }
        } catch (JSONException e) {
            actionCallBack.actionComplete(ActionJsonException.send(TAG, e));
        }

    }

    private static boolean isInside(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The separator is appended before the prefix test, so /data/files2/a is not taken as
            // inside /data/files and the directory itself does not count; a failed
            // canonicalisation counts as outside.
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
