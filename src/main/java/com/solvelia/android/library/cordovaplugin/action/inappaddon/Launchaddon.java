/*
 * Passes the string at argument index 2 to InAppAddonManager.launchAddon and answers the Cordova
 * call with OK once that call returns.
 */
package com.solvelia.android.library.cordovaplugin.action.inappaddon;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.exceptions.ErrorTags;
import com.solvelia.android.library.exceptions.SolveLiaError;
import com.solvelia.android.library.inappaddon.InAppAddonManager;

import org.apache.cordova.PluginResult;

/**
 * Launches an in app addon.
 */
public class Launchaddon implements Action {
    private static final String TAG = "InAppAddon.LaunchAddon Action";

    public Launchaddon() {
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }

    @Override
    public void performAction(ActionCallBack actionCallBack) {
        try {
            InAppAddonManager.launchAddon(actionCallBack.getArgs().getString(2));
            actionCallBack.actionComplete(new PluginResult(PluginResult.Status.OK));
        } catch (Exception e) {
            new SolveLiaError.Builder(TAG, "", e).addTags(ErrorTags.CordovaPlugin, ErrorTags.Action, ErrorTags.Event).build().send();
            actionCallBack.actionComplete(new PluginResult(PluginResult.Status.ERROR));
        }
    }
}
