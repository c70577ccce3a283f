/*
 * Handles the network-connection setup call by having the hosting activity register its network
 * receiver and then reporting OK; it reads no arguments.
 */
package com.solvelia.android.library.cordovaplugin.action.networkconnection;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.utils.TLog;

import org.apache.cordova.PluginResult;

/**
 * Setup
 *
 * Setup is responsible for registering the activity's network receiver.
 */
public class Setup implements Action {
    private static final String TAG = "Net.Setup Action";

    @Override
    public void performAction(ActionCallBack callBack) {
        TLog.d(TAG, "Registering Network Reciever");
        // Registration happens before completion, so the caller receives OK only after the
        // receiver call has returned.
        callBack.getActivity().registerNetworkReceiver();

        callBack.actionComplete(new PluginResult(PluginResult.Status.OK));
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
