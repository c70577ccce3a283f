/*
 * Cordova action that replies with a plain OK result and changes nothing; the stored launch intent
 * is cleared by Getlaunchnotification itself, after that action has read it.
 */
package com.solvelia.android.library.cordovaplugin.action.push;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;

import org.apache.cordova.PluginResult;

public class Clearlaunchnotification implements Action {
    private static final String TAG = "Push.ClrLaunch Action";

    @Override
    public boolean keepCallBack() {
        return false;
    }

    @Override
    public void performAction(ActionCallBack action) {
        action.actionComplete(new PluginResult(PluginResult.Status.OK));
    }
}
