// Stand-in for the Mapbox Maps SDK's OfflineTilePyramidRegionDefinition (its served build runs
// only with native libraries): a style's tiles over a box between two zoom levels.
package com.mapbox.mapboxsdk.offline;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public class OfflineTilePyramidRegionDefinition {
    private final LatLngBounds bounds;
    private final double minZoom;
    private final double maxZoom;

    public OfflineTilePyramidRegionDefinition(String styleURL, LatLngBounds bounds, double minZoom, double maxZoom, float pixelRatio) {
        this.bounds = bounds;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
    }

    /** Number of Web Mercator tiles covering the bounds at every whole zoom level in range. */
    long tileCount() {
        long count = 0;
        for (int zoom = (int) Math.ceil(minZoom); zoom <= maxZoom; zoom++) {
            int n = 1 << zoom;
            count += (long) (tile(x(bounds.getLonEast()), n) - tile(x(bounds.getLonWest()), n) + 1)
                    * (tile(y(bounds.getLatSouth()), n) - tile(y(bounds.getLatNorth()), n) + 1);
        }
        return count;
    }

    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static int tile(double fraction, int n) {
        return (int) Math.max(0, Math.min(n - 1, Math.floor(fraction * n)));
    }
}
