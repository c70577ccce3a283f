// Stand-in for the Mapbox Maps SDK's Projection (its served build runs only with native
// libraries): converts between LatLng and points of the map view with Web Mercator at the camera's
// zoom (512 dp tiles, camera target at the view's centre, no bearing or tilt).
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

public class Projection {
    private final MapboxMap map;
    private final MapView view;

    Projection(MapboxMap map, MapView view) {
        this.map = map;
        this.view = view;
    }

    /** Size of the whole world in pixels at the camera's zoom. */
    private double worldSize() {
        return 512 * view.getResources().getDisplayMetrics().density * Math.pow(2, map.getCameraPosition().zoom);
    }

    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public PointF toScreenLocation(LatLng latLng) {
        LatLng center = map.getCameraPosition().target;
        double size = worldSize();
        return new PointF(
                (float) (view.getWidth() / 2.0 + (x(latLng.getLongitude()) - x(center.getLongitude())) * size),
                (float) (view.getHeight() / 2.0 + (y(latLng.getLatitude()) - y(center.getLatitude())) * size));
    }

    public LatLng fromScreenLocation(PointF point) {
        LatLng center = map.getCameraPosition().target;
        double size = worldSize();
        double x = x(center.getLongitude()) + (point.x - view.getWidth() / 2.0) / size;
        double y = y(center.getLatitude()) + (point.y - view.getHeight() / 2.0) / size;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    public VisibleRegion getVisibleRegion() {
        int width = view.getWidth();
        int height = view.getHeight();
        return new VisibleRegion(new LatLngBounds.Builder()
                .include(fromScreenLocation(new PointF(0, 0)))
                .include(fromScreenLocation(new PointF(width, height)))
                .build());
    }
}
