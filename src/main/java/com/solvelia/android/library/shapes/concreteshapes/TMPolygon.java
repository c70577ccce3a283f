package com.solvelia.android.library.shapes.concreteshapes;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.solvelia.android.library.shapes.TMShapeData;
import com.solvelia.android.library.shapes.abstractshapes.TMFillableShape;
import com.solvelia.android.library.shapes.abstractshapes.TMFillableShapeBase;
import com.solvelia.android.library.shapes.abstractshapes.TMLineShape;
import com.solvelia.android.library.shapes.helpers.GeometricMathUtils;
import com.solvelia.android.library.shapes.helpers.PointD;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * This is a implementation of a polygon which may contain holes. It is a complicated shape
 * because:
 * <ul>
 * <li>It has a border, comprising both a polygon and a polyline</li>
 * <li>Its border can have colours (a colored border around a colored fill)</li>
 * <li>It might have holes inside it</li>
 * </ul>
 *
 * Holes aren't auto-detected, so you'll have to supply holes in separately.
 */

public class TMPolygon implements TMLineShape, TMFillableShape {

    /**
     * Three parts make up the drawing: a polyline for the outline, one polyline per hole, and a
     * fill polygon whose points run through the holes.
     */
    private final TMLineShape mainShapeBorder;
    private final Collection<TMLineShape> holeBorders;
    private final TMFillableShape mainShape;

    /**
     *
     * @param outline the outer border of the polygon
     * @param holes only pass in holes for nested polygons, otherwise leave as null.
     *              Make sure holes are in the OPPOSITE direction to the outline.
     * @param mapboxMap the map that the polygon will be drawn on
     * @param shapeData any data we want to associate with this shape (eg, type)
     */
    public TMPolygon(List<LatLng> outline, List<List<LatLng>> holes, MapboxMap mapboxMap, TMShapeData shapeData) {
        // The outline and each hole must have at least two points, or TMAbstractShape throws.
        mainShapeBorder = new TMPolyline(outline, mapboxMap, shapeData);
        // A null holes list is treated the same as no holes.
        if (holes == null) holes = Collections.emptyList();
        holeBorders = new ArrayList<>();
        for (List<LatLng> hole : holes) {
            holeBorders.add(new TMPolyline(hole, mapboxMap, shapeData));
        }
        // To draw polygon + holes, draw outline then draw a line from the outline's last point
        // to the closest point of the first hole, going around the hole, then back to the
        // outline's last point, then hole 2, etc...
        List<LatLng> mainShapePoints = new ArrayList<>(outline);
        // endPoint is always the outline's last point, because it is appended again after each
        // hole. Example: outline A,B,C and hole H1,H2,H3,H4 with H3 closest to C give
        // A,B,C,H3,H4,H1,H2,C.
        for (List<LatLng> hole : holes) {
            LatLng endPoint = mainShapePoints.get(mainShapePoints.size() - 1);
            // Entering the hole at its closest point keeps the bridge from the outline to the hole
            // as short as possible.
            int index = GeometricMathUtils.getClosestPointIndex(endPoint, hole);
            mainShapePoints.addAll(rotateToMakeIndexFirst(hole, index));
            mainShapePoints.add(endPoint);
        }
        mainShape = new TMFillableShapeBase(mainShapePoints, mapboxMap, shapeData);
    }

    /**
     * Rotates left by index, keeping cyclic order. Example: [a,b,c,d] with index 2 gives
     * [c,d,a,b].
     */
    private static <T> List<T> rotateToMakeIndexFirst(List<T> points, int index) {
        List<T> rotatedPoints = new ArrayList<>(points);
        for (int i = 0; i < index; i++) {
            T point = rotatedPoints.remove(0);
            rotatedPoints.add(point);
        }
        return rotatedPoints;
    }

    public PointD closestScreenPointToTarget(PointD target) {
        // Uses the fill's points, so the bridge segments to the holes can also be returned as the
        // closest point.
        return mainShape.closestScreenPointToTarget(target);
    }

    public LatLng closestLatLngToTarget(LatLng target) {
        return mainShape.closestLatLngToTarget(target);
    }

    public boolean setHighlighted(boolean highlight) {
        // The return value comes from the fill alone; the borders are set to the same state but
        // their results are ignored.
        boolean result = mainShape.setHighlighted(highlight);
        mainShapeBorder.setHighlighted(highlight);
        for (TMLineShape border : holeBorders) {
            border.setHighlighted(highlight);
        }
        return result;
    }

    public boolean isHighlighted() {
        return mainShape.isHighlighted();
    }

    public boolean addToMap() {
        // The fill's state decides for the whole polygon; the borders are added only when the fill
        // was newly added.
        if (!mainShape.addToMap()) return false;
        mainShapeBorder.addToMap();
        for (TMLineShape border : holeBorders) {
            border.addToMap();
        }
        return true;
    }

    public boolean removeFromMap() {
        // As in addToMap, the borders are removed only when the fill was actually on the map.
        if (!mainShape.removeFromMap()) return false;
        mainShapeBorder.removeFromMap();
        for (TMLineShape border : holeBorders) {
            border.removeFromMap();
        }
        return true;
    }

    public boolean isOnMap() {
        return mainShape.isOnMap();
    }

    public TMShapeData getShapeData() {
        return mainShape.getShapeData();
    }

    public List<LatLng> getPoints() {
        // These are the fill's combined points, including the hole loops and bridges, not the
        // outline alone.
        return mainShape.getPoints();
    }

    public void setNormalLineColor(int normalLineColor) {
        mainShapeBorder.setNormalLineColor(normalLineColor);
        for (TMLineShape border : holeBorders) {
            border.setNormalLineColor(normalLineColor);
        }
    }

    public void setHighlightLineColor(int highlightLineColor) {
        mainShapeBorder.setHighlightLineColor(highlightLineColor);
        for (TMLineShape border : holeBorders) {
            border.setHighlightLineColor(highlightLineColor);
        }
    }

    public void setLineWidth(float lineWidth) {
        mainShapeBorder.setLineWidth(lineWidth);
        for (TMLineShape border : holeBorders) {
            border.setLineWidth(lineWidth);
        }
    }

    public void setNormalFillColor(int normalFillColor) {
        // Fill colours apply only to the fill polygon; the borders keep their line colours.
        mainShape.setNormalFillColor(normalFillColor);
    }

    public void setHighlightFillColor(int highlightFillColor) {
        mainShape.setHighlightFillColor(highlightFillColor);
    }

    public boolean containsPointOnScreen(PointD point) {
        return mainShape.containsPointOnScreen(point);
    }

    public MapboxMap getMapboxMap() {
        return mainShape.getMapboxMap();
    }

    /**
     * Equality is the parts' own, from TMAbstractShape: by shape id, against any TMShape.
     */
    @Override
    public int hashCode() {
        return mainShape.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return mainShape.equals(obj);
    }
}
