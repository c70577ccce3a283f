/*
 * Looks up the download status of one offline area by the id in the JSON request. It maps the
 * reported status onto DownloadProgress.OfflineState and replies asynchronously with that state's
 * ordinal as an integer.
 */
package com.solvelia.android.library.cordovaplugin.action.offlinearea;

import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus;
import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.cordovaplugin.event.offline.DownloadProgress;
import com.solvelia.android.library.exceptions.ActionJsonException;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get download state of an offline area
 *  States:
 *    - Complete: Completed offline download.
 *    - Inactive: Download not active
 *    - Active: Download in progress
 *    - Unknown: Do not recognise state
 *
 */

public class Getstate implements Action {

    private static final String TAG = "OfflineArea.GetState Action";

    @Override
    public void performAction(final ActionCallBack actionCallBack) {
        try {
            // The request at argument index 2 is a JSON string like {"id":7}. A missing or
            // non-numeric id throws JSONException.
            JSONObject jsonObject = new JSONObject(actionCallBack.getArgs().getString(2));
            long offlineId = jsonObject.getLong("id");
            actionCallBack.getActivity().getOfflineManager().getState(offlineId, new OfflineRegion.OfflineRegionStatusCallback() {
                @Override
                public void onStatus(OfflineRegionStatus status) {
                    // Unknown stays the answer whenever the status is neither complete nor one of
                    // the two tested download states.
                    DownloadProgress.OfflineState offlineState = DownloadProgress.OfflineState.Unknown;

                    // Completeness is tested first, so a finished region reports Complete whatever
                    // its download state.
                    if (status.isComplete()) {
                        offlineState = DownloadProgress.OfflineState.Complete;
                    } else if (status.getDownloadState() == OfflineRegion.STATE_INACTIVE) {
                        offlineState = DownloadProgress.OfflineState.Inactive;
                    } else if (status.getDownloadState() == OfflineRegion.STATE_ACTIVE) {
                        offlineState = DownloadProgress.OfflineState.Active;
                    }

                    // The ordinal is the enum's declaration position, so reordering OfflineState
                    // changes the numbers JavaScript receives.
                    actionCallBack.actionComplete(new PluginResult(PluginResult.Status.OK, offlineState.ordinal()));

                }

                @Override
                public void onError(String error) {
                    // The error text is dropped, and the caller sees only an ERROR status.
                    actionCallBack.actionComplete(new PluginResult(PluginResult.Status.ERROR));
                }
            });

        } catch (JSONException e) {
            // Bad request JSON is reported through ActionJsonException instead of the status
            // callback.
            actionCallBack.actionComplete(ActionJsonException.send(TAG, e));
        }
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
