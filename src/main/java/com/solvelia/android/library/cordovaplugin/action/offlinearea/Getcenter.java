/*
 * Plugs the offline manager's center into the shared GetCenter action through its getCenter hook.
 */
package com.solvelia.android.library.cordovaplugin.action.offlinearea;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.cordovaplugin.action.shared.GetCenter;

/**
 * Get Center of offline rendering area
 */

public class Getcenter extends GetCenter {
    private static final String TAG = "Offline.GetCenter Action";

    @Override
    protected LatLng getCenter(ActionCallBack actionCallBack) {
        // Returns whatever LatLng the offline manager currently holds.
        return actionCallBack.getActivity().getOfflineManager().getCenter();
    }
}
