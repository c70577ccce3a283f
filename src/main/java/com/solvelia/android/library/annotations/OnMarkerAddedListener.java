package com.solvelia.android.library.annotations;

import com.mapbox.mapboxsdk.annotations.Marker;

/**
 * Told by MapManager once a Markable's marker is on the map.
 */
public interface OnMarkerAddedListener {
    void markerAdded(Marker marker);
}
