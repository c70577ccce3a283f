/*
 * Handles a map follow-mode request: when the argument at position 2 is the string "follow", the
 * map manager recenters on the user's location.
 */
package com.solvelia.android.library.cordovaplugin.action.mainmap;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.exceptions.ActionJsonException;

import org.apache.cordova.PluginResult;
import org.json.JSONException;

public class Setmapfollowmode implements Action {
    private static final String TAG = "MainMap.Setfeedcount";

    @Override
    public void performAction(ActionCallBack callBack) {

        try {
            String mode = callBack.getArgs().getString(2);

            // Any other mode value gets an OK result but changes nothing, and the comparison is
            // case-sensitive, so "Follow" does not match.
            if (mode.equals("follow")) {
                callBack.getActivity().getMapmanager().moveToUserLocation();
            }
            callBack.actionComplete(new PluginResult(PluginResult.Status.OK));
        } catch (JSONException ex) {
            callBack.actionComplete(ActionJsonException.send(TAG, ex));
        }
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
