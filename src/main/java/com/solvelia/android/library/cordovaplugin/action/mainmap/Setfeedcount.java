/*
 * Takes an unread count from the plugin arguments and pushes it to the activity's view manager
 * inside a Bundle, then completes the callback once with either success or the JSON error result.
 */
package com.solvelia.android.library.cordovaplugin.action.mainmap;

import android.os.Bundle;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.exceptions.ActionJsonException;

import org.apache.cordova.PluginResult;
import org.json.JSONException;

public class Setfeedcount implements Action {
    private static final String TAG = "MainMap.Setfeedcount";

    @Override
    public void performAction(ActionCallBack callBack) {
        // Default
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);

        try {

            Bundle data = new Bundle();
            // Position 2 must hold an integer; if it is missing or not numeric, the JSONException
            // skips the refresh and replaces the default OK result.
            int unreadCount = callBack.getArgs().getInt(2);
            data.putInt("com.solvelia.bundle.buttonmanager.unread", unreadCount);
            callBack.getActivity().getViewManager().refreshViews(data);
        } catch (JSONException ex) {
            pluginResult = ActionJsonException.send(TAG, ex);
        }

        callBack.actionComplete(pluginResult);
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
