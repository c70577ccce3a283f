package com.solvelia.android.library.annotations;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;

/**
 * Something MapManager can put on the map as a marker.
 */
public interface Markable {
    /**
     * The options the marker is added with.
     */
    MarkerOptions getOptions();

    /**
     * The marker on the map, or null while it is not there.
     */
    Marker getMarker();
}
