/*
 * Initialises the offline library by calling the offline manager's setup, then replies OK without
 * waiting for or checking any outcome.
 */
package com.solvelia.android.library.cordovaplugin.action.offlinearea;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;

import org.apache.cordova.PluginResult;

/**
 * Setup Offline Library.
 */

public class Setup implements Action {
    @Override
    public void performAction(ActionCallBack actionCallBack) {
        actionCallBack.getActivity().getOfflineManager().setup();
        actionCallBack.actionComplete(new PluginResult(PluginResult.Status.OK));
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
