/*
 * Queues the activity's reset on the UI thread and sends OK at once. When this action is called
 * off the UI thread, the result can reach the web side before the reset has run.
 */
package com.solvelia.android.library.cordovaplugin.action.mainmap;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;

import org.apache.cordova.PluginResult;

public class Reset implements Action {
    @Override
    public void performAction(ActionCallBack callBack) {
        callBack.getActivity().runOnUiThread(() -> callBack.getActivity().reset());
        callBack.actionComplete(new PluginResult(PluginResult.Status.OK));
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
