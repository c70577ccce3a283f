/*
 * Flat-plane geometry over map coordinates. Each LatLng overload turns its inputs into PointD with
 * longitude as x and latitude as y, does the math on PointD, and converts the result back.
 * Distances are Euclidean in degrees, then turned into meters by degreesToMeters. With these it
 * finds the nearest point on a path or the nearest vertex, tests whether a point is inside a
 * polygon, and builds a closed ring approximating a circle.
 */
package com.solvelia.android.library.shapes.helpers;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class GeometricMathUtils {

    private static final double EARTH_RADIUS = 6371e3; // in meters

    private GeometricMathUtils() {}

    /**
     * Projects target onto the full line through p1 and p2 and keeps that point if it lies inside
     * their bounding box, which means it is on the segment. Otherwise it returns the nearer
     * endpoint, and p2 on a tie. Example: target (1,1), p1 (0,0), p2 (0.5,0) projects to (1,0),
     * which is outside the box, so p2 is returned because it is nearer (1.118 against 1.414).
     */
    public static PointD closestPointToLine(PointD target, PointD p1, PointD p2) {
        LinearEquation line = new LinearEquation(p1,p2);
        PointD closestPoint = line.closestPointOnLineTo(target);
        if (pointIsInsideRect(closestPoint, p1, p2))
            return closestPoint;
        if (distanceBetween(target, p1) < distanceBetween(target, p2))
            return p1;
        return p2;
    }

    public static LatLng closestPointToLine(LatLng latLng, LatLng p1, LatLng p2) {
        return interpretPointDAsLatLng(closestPointToLine(interpretLatLngAsPointD(latLng),interpretLatLngAsPointD(p1),interpretLatLngAsPointD(p2)));
    }

    /**
     * Consecutive points form segments of an open path, so the last point is not joined to the
     * first. The first nearest contact point wins, and the -1 sentinel works because distances are
     * never negative.
     */
    public static LatLng closestLatLngOnShapeToTarget(LatLng target, List<LatLng> points) {
        if (points.isEmpty())
            throw new IllegalArgumentException("points can't be empty");
        if (points.size() == 1)
            return points.get(0);
        double min = -1;
        LatLng closestLatLng = null;
        for (int i = 0; i < points.size()-1; i++) {
            LatLng pointOfContact = closestPointToLine(target, points.get(i), points.get(i+1));
            double distance = distanceBetween(target, pointOfContact);
            if (min == -1 || distance < min) {
                min = distance;
                closestLatLng = pointOfContact;
            }
        }
        return closestLatLng;
    }

    public static double distanceBetween(PointD p1, PointD p2) {
        return Math.hypot(p2.y - p1.y, p2.x - p1.x);
    }

    /**
     * Example: points one degree apart give 6371000 × tan(1°) ≈ 111206 m.
     */
    public static double distanceBetween(LatLng p1, LatLng p2) {
        return degreesToMeters(distanceBetween(interpretLatLngAsPointD(p1), interpretLatLngAsPointD(p2)));
    }

    public static boolean pointIsInsideRect(PointD target, PointD p1, PointD p2) {
        if (isInOrder(p1.x, target.x, p2.x) || isInOrder(p2.x, target.x, p1.x))
            return isInOrder(p1.y, target.y, p2.y) || isInOrder(p2.y, target.y, p1.y);
        return false;
    }

    public static double metersToDegrees(double meters) {
        return Math.toDegrees(Math.atan(meters / EARTH_RADIUS));
    }

    public static double degreesToMeters(double degrees) {
        // The remainder keeps the angle below 90°, where tan diverges, so a 100° input is measured
        // as 10°.
        double degreesIn90DegreeRange = degrees % 90d;
        return EARTH_RADIUS * Math.tan(Math.toRadians(degreesIn90DegreeRange));
    }

    public static LatLng interpretPointDAsLatLng(PointD p) {
        return new LatLng(p.y, p.x);
    }

    public static PointD interpretLatLngAsPointD(LatLng l) {
        return new PointD(l.getLongitude(), l.getLatitude());
    }

    /**
     * Returns the index of the nearest point, the lowest index on ties, or -1 for an empty list.
     */
    public static  int getClosestPointIndex(LatLng target, List<LatLng> points) {

        double min = -1.0;
        int index = -1;

        for (int i = 0; i < points.size(); i++) {
            double distance = distanceBetween(target, points.get(i));
            if (min == -1.0 || distance < min) {
                min = distance;
                index = i;
            }
        }

        return index;
    }

    /**
     * Even-odd ray casting: j trails i and starts at the last vertex, so the ring closes. Each
     * edge that straddles the target's latitude and crosses east of the target flips the result.
     * The straddle test skips horizontal edges, so the division never meets a zero denominator. An
     * empty list gives false.
     */
    public static boolean polygonContainsPoint(LatLng target, List<LatLng> vertices) {
        int i, j;
        boolean result = false;
        for (i = 0, j = vertices.size() - 1; i < vertices.size(); j = i++) {
            if ((vertices.get(i).getLatitude() > target.getLatitude()) != (vertices.get(j).getLatitude() > target.getLatitude()) &&
                    (target.getLongitude() < (vertices.get(j).getLongitude() - vertices.get(i).getLongitude()) * (target.getLatitude()- vertices.get(i).getLatitude()) / (vertices.get(j).getLatitude() - vertices.get(i).getLatitude()) + vertices.get(i).getLongitude())) {
                result = !result;
            }
        }
        return result;
    }

    private static boolean isInOrder(double point, double between, double end) {
        return point <= between && between <= end;
    }

    /**
     * One degree of latitude is taken as 110574 m, and one of longitude as 111319 m scaled by
     * cos(latitude). Example: 1000 m at latitude 60 spans 0.009044° of latitude and 0.017966° of
     * longitude.
     */
    public static List<LatLng> generateCirclePoints(LatLng centerPoint, double radiusMeters, int numberOfPoints) {
        double metersDegreeLatitude = 110574;
        double metersDegreeLongitude = Math.cos(centerPoint.getLatitude() * Math.PI / 180) * 111.319 * 1000;
        double degreeLatitudeToReachRadius = radiusMeters / metersDegreeLatitude;
        double degreeLongitudeToReachRadius = radiusMeters / metersDegreeLongitude;

        // Points start due east of the center at angle 0 and run counterclockwise. The appended
        // copy of the first point closes the ring, giving numberOfPoints + 1 entries; with zero
        // points, get(0) throws.
        double unit = 2 * Math.PI / numberOfPoints;

        List<LatLng> points = new ArrayList<>();

        for (int i = 0; i < numberOfPoints; i++) {
            double t = i * unit;
            double longitude = degreeLongitudeToReachRadius * Math.cos(t);
            double latitude = degreeLatitudeToReachRadius * Math.sin(t);
            points.add(new LatLng(centerPoint.getLatitude() + latitude, centerPoint.getLongitude() + longitude));
        }

        //add a final point exact to the first as currently there is a slight gap
        points.add(points.get(0));

        return points;
    }
}
