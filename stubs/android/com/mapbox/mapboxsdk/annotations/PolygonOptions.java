// Stand-in for the Mapbox Maps SDK's PolygonOptions (its served build runs only with native
// libraries): builds the polygon a MapboxMap adds.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class PolygonOptions {
    private final Polygon polygon = new Polygon();

    public PolygonOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) polygon.points.add(point);
        return this;
    }

    public PolygonOptions fillColor(int color) {
        polygon.fillColor = color;
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        polygon.strokeColor = color;
        return this;
    }

    public Polygon getPolygon() {
        return polygon;
    }
}
