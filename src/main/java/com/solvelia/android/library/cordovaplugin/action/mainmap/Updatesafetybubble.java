/*
 * Acknowledges the request immediately, then schedules the map manager's safety bubble update on
 * the UI thread.
 */
package com.solvelia.android.library.cordovaplugin.action.mainmap;

import com.solvelia.android.library.TMHandler;
import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;

import org.apache.cordova.PluginResult;

public class Updatesafetybubble implements Action {
    private static final String TAG = "MainMap.UpdateSafetyBubble";

    @Override
    public void performAction(final ActionCallBack callBack) {
        // Completion comes before the posted work runs, so the OK result only means the update was
        // queued, not that it succeeded.
        callBack.actionComplete(new PluginResult(PluginResult.Status.OK));

        TMHandler.getInstance().postToUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.getActivity().getMapmanager().updateSafetyBubble();
            }
        });
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
