// Stand-in for the Mapbox Maps SDK's BasePointCollection (its served build runs only with native
// libraries): the points and opacity of a polyline or polygon.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePointCollection extends Annotation {
    List<LatLng> points = new ArrayList<>();
    float alpha = 1;

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }
}
