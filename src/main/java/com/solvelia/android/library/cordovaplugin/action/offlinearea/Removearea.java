/*
 * Removes the offline area whose id arrives as argument index 2. It replies OK or ERROR once the
 * offline manager calls back through OfflineAreaRemovedCallback.
 */
package com.solvelia.android.library.cordovaplugin.action.offlinearea;

import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.exceptions.ActionJsonException;
import com.solvelia.android.library.offline.OfflineAreaRemovedCallback;

import java.util.List;

import org.apache.cordova.PluginResult;
import org.json.JSONException;

/**
 * Remove offline rendering area for given offline reference id.
 */

public class Removearea implements Action {

    private static final String TAG = "Offline.RemoveArea";
    
    @Override
    public void performAction(final ActionCallBack actionCallBack) {
        try {
            // Unlike the create and state actions, the id is read directly as a long argument, not
            // from a JSON object. Both callbacks ignore the region lists they receive and send
            // only a status.
            actionCallBack.getActivity().getOfflineManager().removeArea(actionCallBack.getArgs().getLong(2), new OfflineAreaRemovedCallback() {
                @Override
                public void areaRemoved(long offlineId, List<OfflineRegion> removedRegions) {
                    actionCallBack.actionComplete(new PluginResult(PluginResult.Status.OK));
                }

                @Override
                public void removeFailed(long offlineId, List<OfflineRegion> remainingRegions) {
                    actionCallBack.actionComplete(new PluginResult(PluginResult.Status.ERROR));
                }
            });
        } catch (JSONException e) {
            // A missing or non-numeric id argument is reported through ActionJsonException.
            actionCallBack.actionComplete(ActionJsonException.send(TAG, e));
        }
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
