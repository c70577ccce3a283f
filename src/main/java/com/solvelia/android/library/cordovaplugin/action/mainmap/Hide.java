/*
 * Hides the main map by calling displayMap(false) and then sends OK right away. The call runs on
 * the thread that invokes performAction, because nothing here posts it to the UI thread.
 */
package com.solvelia.android.library.cordovaplugin.action.mainmap;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;

import org.apache.cordova.PluginResult;

public class Hide  implements Action {
    private static final String TAG = "MainMap.Hide Action";
    @Override
    public void performAction(ActionCallBack callBack) {
        callBack.getActivity().getMapmanager().displayMap(false);
        callBack.actionComplete(new PluginResult(PluginResult.Status.OK));
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
