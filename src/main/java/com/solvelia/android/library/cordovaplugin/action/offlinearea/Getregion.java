/*
 * Supplies the shared GetRegion action with the bounds of the offline manager's current visible
 * region through the getBounds hook.
 */
package com.solvelia.android.library.cordovaplugin.action.offlinearea;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.cordovaplugin.action.shared.GetRegion;

/**
 * Get Defined Regional Offline Area.
 */

public class Getregion extends GetRegion {

    private static final String TAG = "Offline.GetRegion Action";

    @Override
    protected LatLngBounds getBounds(ActionCallBack actionCallBack) {
        VisibleRegion region = actionCallBack.getActivity().getOfflineManager().getRegion();
        // When the manager has no region, null is returned instead of throwing, leaving the base
        // class to deal with the missing bounds.
        return region == null ? null : region.latLngBounds;
    }
}
