/*
 * Moves a file named by a URI into the activity's files directory by copying it through file
 * channels, then deleting the source, and returns the new name. The argument at index 2 must be a
 * JSON object with a "url" string. JSON errors go through ActionJsonException, while I/O and
 * malformed-URI errors are logged and answered with ERROR. The finally block closes whichever
 * channels were opened.
 */
package com.solvelia.android.library.cordovaplugin.action.files;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.exceptions.ActionJsonException;
import com.solvelia.android.library.exceptions.SolveLiaError;
import com.solvelia.android.library.utils.TLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.channels.FileChannel;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class Movefiletodatapath implements Action {
    private static final String TAG = "Files.MoveFileToDataPath";

    public Movefiletodatapath() {
    }

    public boolean keepCallBack() {
        return false;
    }

    public void performAction(ActionCallBack actionCallBack) {
        FileChannel src = null;
        FileChannel dst = null;

        try {
            // Index 2 of the Cordova arguments holds the parameter object; a missing or non-object
            // entry throws JSONException.
            JSONObject params = actionCallBack.getArgs().getJSONObject(2);
            JSONObject returnObject = new JSONObject();
            URI srcUri = URI.create(params.getString("url"));
            File fileToMove = new File(srcUri.getPath());
            // The prefix is Unix time in seconds, e.g. 12345678 ms and photo.jpg give
            // 12345_photo.jpg; two moves of the same name within one second get the same name, and
            // FileOutputStream overwrites the first copy.
            String name = System.currentTimeMillis() / 1000L + "_" + fileToMove.getName();
            File fileDst = new File(actionCallBack.getActivity().getFilesDir().getPath(), name);
            // The source is opened first, so a missing one leaves no empty file in the data path.
            FileInputStream fileInputStream = new FileInputStream(fileToMove);
            src = fileInputStream.getChannel();
            FileOutputStream fileDestStream = new FileOutputStream(fileDst);
            dst = fileDestStream.getChannel();
            src.transferTo(0L, src.size(), dst);
            // Closing the source before deleting it releases its handle; the second close in
            // finally has no effect on an already closed channel.
            src.close();
            fileToMove.delete();
            returnObject.put("name", name);
            PluginResult result = new PluginResult(PluginResult.Status.OK, returnObject);
            actionCallBack.actionComplete(result);
        } catch (JSONException e) {
            actionCallBack.actionComplete(ActionJsonException.send(TAG, e));
        } catch (IOException e) {
            TLog.e(new SolveLiaError.Builder().setThrowable(e).setTag(TAG).build());
            PluginResult result = new PluginResult(PluginResult.Status.ERROR);
            actionCallBack.actionComplete(result);
        } catch (IllegalArgumentException e) {
            TLog.e(new SolveLiaError.Builder().setThrowable(e).setTag(TAG).build());
            PluginResult result = new PluginResult(PluginResult.Status.ERROR);
            actionCallBack.actionComplete(result);
        } finally {
            if(src != null) {
                try {
                    src.close();
                } catch (IOException e) {
                    TLog.e(new SolveLiaError.Builder().setThrowable(e).setTag(TAG).build());

                }
            }

            if(dst != null) {
                try {
                    dst.close();
                } catch (IOException e) {
                    TLog.e(new SolveLiaError.Builder().setThrowable(e).setTag(TAG).build());
                }
            }

        }

    }
}
