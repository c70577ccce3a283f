/*
 * Asks the ProximityManager singleton to reload its registered alerts for the current activity,
 * and answers OK once reload returns.
 */
package com.solvelia.android.library.cordovaplugin.action.push;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.proximityalerting.ProximityManager;
import com.solvelia.android.library.utils.TLog;

import org.apache.cordova.PluginResult;

public class Updateregisteredproximityalert implements Action {
    private static final String TAG = "Push.UpdateRegisteredProximityAlerts";

    @Override
    public boolean keepCallBack() {
        return false;
    }

    @Override
    public void performAction(ActionCallBack action) {
        try {
            ProximityManager.getInstance().reload(action.getActivity());
            action.actionComplete(new PluginResult(PluginResult.Status.OK));
        } catch (RuntimeException e) {
            TLog.e(TAG, e);
        }
    }
}
