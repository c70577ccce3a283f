// Stand-in for the Mapbox Maps SDK's VisibleRegion (its served build runs only with native
// libraries): the bounds of what a map view shows.
package com.mapbox.mapboxsdk.geometry;

public class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
