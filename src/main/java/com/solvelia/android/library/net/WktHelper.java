/*
 * Builds an axis-aligned box around a LatLng and renders it as a closed WKT polygon; Square only
 * carries the south-west and north-east corners.
 */
package com.solvelia.android.library.net;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.Locale;

/**
 * creates axis aligned bounding boxes and converts them into WKT strings
 */
public class WktHelper {

    public static class Square {
        private final LatLng southWest;
        private final LatLng northEast;

        public Square(LatLng southWest, LatLng northEast){
            this.southWest = southWest;
            this.northEast = northEast;
        }

        public LatLng getSouthWest() {
            return southWest;
        }

        public LatLng getNorthEast() {
            return northEast;
        }
    }

    /**
     * distance is the full side in degrees, applied half to each side, and longitudes past ±180
     * wrap. For example, location (10, 179) with distance 4 gives south-west (8, 177) and
     * north-east (12, -179), leaving north-east west of south-west.
     */
    public static Square getSquareAroundLocation(LatLng location, double distance) {
        double d = distance / 2;
        LatLng southWest = new LatLng(location.getLatitude() - d, location.getLongitude() - d);

        if (southWest.getLongitude() < -180) {
            southWest.setLongitude(southWest.getLongitude() + 360);
        }
        LatLng northEast = new LatLng(location.getLatitude() + d, location.getLongitude() + d);
        if (northEast.getLongitude() > 180) {
            northEast.setLongitude(northEast.getLongitude() - 360);
        }
        return new Square(southWest, northEast);
    }

    public static String rectToWktString(Square square) {
        LatLng southWest = square.getSouthWest();
        LatLng northEast = square.getNorthEast();

        // Five points in x-then-y order (longitude, latitude) walk the corners and repeat the
        // first to close the ring; Locale.US keeps a dot as the decimal separator.
        return String.format(Locale.US, "POLYGON ((%f %f,%f %f,%f %f,%f %f,%f %f))",
                southWest.getLongitude(), southWest.getLatitude(),
                southWest.getLongitude(), northEast.getLatitude(),
                northEast.getLongitude(), northEast.getLatitude(),
                northEast.getLongitude(), southWest.getLatitude(),
                southWest.getLongitude(), southWest.getLatitude()
        );
    }
}
