package com.solvelia.android.library.cordovaplugin.action.mainmap;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.cordovaplugin.action.shared.GetRegion;

public class Getregion extends GetRegion {
    private static final String TAG = "MaM.GetRegion Action";

    /**
     * Overrides getBounds from the shared GetRegion action so that it returns the LatLngBounds of
     * the main map manager's current region.
     */
    @Override
    protected LatLngBounds getBounds(ActionCallBack callBack) {
        return callBack.getActivity().getMapmanager().getRegion().latLngBounds;
    }
}
