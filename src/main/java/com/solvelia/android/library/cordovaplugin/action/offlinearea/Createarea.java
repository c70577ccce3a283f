/*
 * Creates an offline area from a JSON request carrying an id and a region given by its north-east
 * and south-west corners. The corners become bounds that are handed to the offline manager. The
 * plugin result is sent only when the manager reports creation or failure through
 * OfflineAreaCreatedCallBack.
 */
package com.solvelia.android.library.cordovaplugin.action.offlinearea;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.exceptions.ActionJsonException;
import com.solvelia.android.library.offline.OfflineAreaCreatedCallBack;
import com.solvelia.android.library.offline.TMOfflineRegion;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Create offline rendering area
 */

public class Createarea implements Action {

    private static final String TAG = "OfflineArea.CreateArea";

    @Override
    public void performAction(final ActionCallBack actionCallBack) {

        try {
            // Argument index 2 holds a JSON string such as
            // {"id":7,"region":{"ne":{"latitude":..,"longitude":..},"sw":{..}}}, and any missing
            // key throws JSONException.
            JSONObject jsonObject = new JSONObject(actionCallBack.getArgs().getString(2));
            final long offlineId = jsonObject.getLong("id");
            JSONObject region = jsonObject.getJSONObject("region");
            JSONObject nePoint = region.getJSONObject("ne");
            JSONObject swPoint = region.getJSONObject("sw");

            // The builder makes the smallest box that contains both included points, so the bounds
            // cover the two given corners.
            LatLngBounds bounds = new LatLngBounds.Builder()
                .include(new LatLng(nePoint.getDouble("latitude"), nePoint.getDouble("longitude")))
                .include(new LatLng(swPoint.getDouble("latitude"), swPoint.getDouble("longitude")))
                .build();


            // No result is sent here. Completion waits for one of the two callbacks below.
            actionCallBack.getActivity().getOfflineManager().createArea(offlineId, bounds, new OfflineAreaCreatedCallBack() {
                @Override
                public void offlineAreaCreated(TMOfflineRegion tmOfflineRegion) {
                    actionCallBack.actionComplete(new PluginResult(PluginResult.Status.OK));
                }

                @Override
                public void offlineAreaFailed(TMOfflineRegion tmOfflineRegion) {

                    actionCallBack.actionComplete(new PluginResult(PluginResult.Status.ERROR));
                }
            });

        } catch (JSONException e) {
            // A malformed or incomplete request is reported through ActionJsonException, tagged
            // with this action's TAG.
            actionCallBack.actionComplete(ActionJsonException.send(TAG, e));
        }

    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
