// Stand-in for the Mapbox Maps SDK's MarkerOptions (its served build runs only with native
// libraries): builds the marker a MapboxMap adds.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class MarkerOptions {
    private final Marker marker = new Marker();

    public MarkerOptions position(LatLng position) {
        marker.position = position;
        return this;
    }

    public MarkerOptions icon(Icon icon) {
        marker.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        marker.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        marker.snippet = snippet;
        return this;
    }

    public Marker getMarker() {
        return marker;
    }
}
