/*
 * Groups several TMPolygon parts, one per outline, and presents them as one shape by passing each
 * call on to every part. All parts share one map and one shape data, so identity, map, data,
 * highlight and on-map state are read from the first part alone. Setters, add, remove and
 * highlight calls loop over the parts in list order, and their boolean result is whatever the last
 * part returned.
 */
package com.solvelia.android.library.shapes.concreteshapes;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.solvelia.android.library.exceptions.SolveLiaError;
import com.solvelia.android.library.shapes.TMShapeData;
import com.solvelia.android.library.shapes.abstractshapes.TMFillableShape;
import com.solvelia.android.library.shapes.abstractshapes.TMLineShape;
import com.solvelia.android.library.shapes.helpers.PointD;

import java.util.ArrayList;
import java.util.List;

/**
 * A multipolygon. This can contain many outlines and holes. Finding the closest point and
 * getting the points are not implemented yet and throw.
 */
public class TMMultiPolygon implements TMFillableShape, TMLineShape {
    /**
     * Tag attached to the error report sent when the outline and hole counts differ.
     */
    private final static String TAG = "TMMultiPolygon";

    /**
     * One part per outline, in outline order, assigned only in the constructor. An empty outline
     * list leaves it empty, and then every method that reads the first part throws
     * IndexOutOfBoundsException.
     */
    private List<TMPolygon> polygons;

    public TMMultiPolygon(List<List<LatLng>> shapeOutlines, List<List<List<LatLng>>> shapeHoles, MapboxMap map, TMShapeData shapeData) {
        // A count mismatch is reported through SolveLiaError but does not stop construction; hole
        // entries beyond the outline count are ignored.
        if (shapeOutlines.size() != shapeHoles.size()) {
            new SolveLiaError.Builder()
                    .setTag(TAG)
                    .setMessage("Number of shape outlines doesn't match number of holes")
                    .build().send();
        }
        // Example: three outlines and two hole lists give three parts, the third built with null
        // holes, which TMPolygon treats as none.
        polygons = new ArrayList<>(shapeOutlines.size());
        for (int i = 0; i < shapeOutlines.size(); i++) {
            // Outlines without a matching holes entry are drawn without holes
            List<List<LatLng>> holes = i < shapeHoles.size() ? shapeHoles.get(i) : null;
            polygons.add(new TMPolygon(shapeOutlines.get(i), holes, map, shapeData));
        }
    }

    public void setNormalFillColor(int normalFillColor) {
        for (TMPolygon polygon : polygons) {
            polygon.setNormalFillColor(normalFillColor);
        }
    }

    public void setHighlightFillColor(int highlightFillColor) {
        for (TMPolygon polygon : polygons) {
            polygon.setHighlightFillColor(highlightFillColor);
        }
    }

    public boolean containsPointOnScreen(PointD point) {
        for (TMPolygon polygon : polygons) {
            // Stops at the first part that contains the point, so the result is true for a point
            // in any part.
            if (polygon.containsPointOnScreen(point)) return true;
        }
        return false;
    }

    public void setNormalLineColor(int normalLineColor) {
        for (TMPolygon polygon : polygons) {
            polygon.setNormalLineColor(normalLineColor);
        }
    }

    public void setHighlightLineColor(int highlightLineColor) {
        for (TMPolygon polygon : polygons) {
            polygon.setHighlightLineColor(highlightLineColor);
        }
    }

    public void setLineWidth(float lineWidth) {
        for (TMPolygon polygon : polygons) {
            polygon.setLineWidth(lineWidth);
        }
    }

    public PointD closestScreenPointToTarget(PointD target) {
        throw new RuntimeException("TODO");
    }

    public LatLng closestLatLngToTarget(LatLng target) {
        throw new RuntimeException("TODO");
    }

    public boolean setHighlighted(boolean highlight) {
        // Every part is set, but only the last part's result is kept; with one part this is that
        // polygon's own answer, with no parts it is false.
        boolean result = false;
        for (TMPolygon polygon : polygons) {
            result = polygon.setHighlighted(highlight);
        }
        return result;
    }

    public boolean isHighlighted() {
        return firstPoly().isHighlighted();
    }

    public boolean addToMap() {
        // As with setHighlighted, the result is the last part's; each part still decides on its
        // own whether it was already on the map.
        boolean result = false;
        for (TMPolygon polygon : polygons) {
            result = polygon.addToMap();
        }
        return result;
    }

    public boolean removeFromMap() {
        boolean result = false;
        for (TMPolygon polygon : polygons) {
            result = polygon.removeFromMap();
        }
        return result;
    }

    public boolean isOnMap() {
        return firstPoly().isOnMap();
    }

    public TMShapeData getShapeData() {
        return firstPoly().getShapeData();
    }

    public List<LatLng> getPoints() {
        throw new RuntimeException("TODO get points of multipolygon");
    }

    public MapboxMap getMapboxMap() {
        return firstPoly().getMapboxMap();
    }

    private TMPolygon firstPoly() {
        return polygons.get(0);
    }

    /**
     * Equality is the parts' own, from TMAbstractShape: by shape id, against any TMShape.
     */
    @Override
    public int hashCode() {
        return firstPoly().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return firstPoly().equals(obj);
    }
}
