/*
 * Stores the calling Cordova callback context on the activity so native code can send results
 * through it later, then answers the call with an OK result.
 */
package com.solvelia.android.library.cordovaplugin.action.event;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.exceptions.ErrorTags;
import com.solvelia.android.library.exceptions.SolveLiaError;

import org.apache.cordova.PluginResult;

/**
 * Saves the current activity's callbackContext so that it can be triggered later from a native
 * activity.
 */
public class Setup implements Action {
    private static final String TAG = "Event.Setup Action";

    public Setup() {
    }

    @Override
    public boolean keepCallBack() {
        // Returning true asks for the callback to stay open after this action completes, so later
        // results sent through the stored context can still reach it.
        return true;
    }

    @Override
    public void performAction(ActionCallBack actionCallBack) {
        try {
            actionCallBack.getActivity().setCordovaCallback(actionCallBack.getCordovaCallbackContext());
            actionCallBack.actionComplete(new PluginResult(PluginResult.Status.OK));
        } catch (IllegalStateException e) {
            new SolveLiaError.Builder(TAG, "", e).addTags(ErrorTags.CordovaPlugin, ErrorTags.Action, ErrorTags.Event).build().send();
            actionCallBack.actionComplete(new PluginResult(PluginResult.Status.ERROR));
        }
    }
}
