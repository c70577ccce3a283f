/*
 * Makes the map visible through the map manager and then reports OK; no arguments are read.
 */
package com.solvelia.android.library.cordovaplugin.action.mainmap;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.utils.TLog;

import org.apache.cordova.PluginResult;

public class Show implements Action {
    private final static String TAG = "MainMap.Show Action";

    @Override
    public void performAction(ActionCallBack callBack) {
        TLog.d(TAG, "Showing Map");
        callBack.getActivity().getMapmanager().displayMap(true);
        callBack.actionComplete(new PluginResult(PluginResult.Status.OK));
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
