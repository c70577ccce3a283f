/*
 * Draws a fillable shape as one Mapbox polygon whose fill color follows the highlight state.
 * TMAbstractShape calls setHighlightedOn or setHighlightedOff to pick currentFillColor, and
 * addShapeToMap reads that choice each time the polygon is drawn. The color setters call update,
 * which makes the choice again and redraws only if the shape is on the map.
 */
package com.solvelia.android.library.shapes.abstractshapes;

import android.graphics.Color;

import com.mapbox.mapboxsdk.annotations.BasePointCollection;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.solvelia.android.library.shapes.TMShapeData;
import com.solvelia.android.library.shapes.TMShapeDefaults;
import com.solvelia.android.library.shapes.helpers.GeometricMathUtils;
import com.solvelia.android.library.shapes.helpers.PointD;

import java.util.List;

/**
 * This is the base class which concrete shapes which are fillable can extend. It handles applying
 * the basic fill features of TMFillableShape interface, but assumes no holes in the shape and no
 * strokeColor or line widths (an alternate implementation would do these).
 */
public class TMFillableShapeBase extends TMAbstractShape implements TMFillableShape {
    private int normalFillColor = TMShapeDefaults.Fill.NORMAL_COLOR;
    private int highlightFillColor = TMShapeDefaults.Fill.HIGHLIGHT_COLOR;
    /**
     * Starts at the normal color because a new shape is not highlighted; it changes only through
     * the two hooks below.
     */
    private int currentFillColor = normalFillColor;

    public TMFillableShapeBase(List<LatLng> points, MapboxMap mapboxMap, TMShapeData shapeData) {
        super(points, mapboxMap, shapeData);
    }

    @Override
    protected void setHighlightedOn() {
        currentFillColor = highlightFillColor;
    }

    @Override
    protected void setHighlightedOff() {
        currentFillColor = normalFillColor;
    }

    /**
     * Transparent by default, so the polygon shows fill only; TMPolygon draws its visible borders
     * as separate polylines. Subclasses may override this.
     */
    protected int getStrokeColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected BasePointCollection addShapeToMap(MapboxMap map) {
        // Called from addToMap; the fill is the current color passed through
        // TMShapeDefaults.Fill.applyFillOpacity, not the raw value.
        return map.addPolygon(new PolygonOptions()
                .addAll(getPoints())
                .strokeColor(getStrokeColor())
                .fillColor(TMShapeDefaults.Fill.applyFillOpacity(currentFillColor)));
    }

    public void setNormalFillColor(int normalFillColor) {
        this.normalFillColor = normalFillColor;
        // Without update the new color would show only after the next highlight change, since
        // currentFillColor keeps the old value until then.
        update();
    }

    @Override
    public void setHighlightFillColor(int highlightFillColor) {
        this.highlightFillColor = highlightFillColor;
        update();
    }

    @Override
    public boolean containsPointOnScreen(PointD point) {
        // Uses the map's current projection, so the same pixel gives a different LatLng after the
        // camera moves.
        LatLng latLng = getMapboxMap().getProjection().fromScreenLocation(point.toPointF());
        return GeometricMathUtils.polygonContainsPoint(latLng, getPoints());
    }

    @Override
    public PointD closestScreenPointToTarget(PointD screenPoint) {
        return super.closestScreenPointToTarget(screenPoint);
    }

    @Override
    public LatLng closestLatLngToTarget(LatLng latLng) {
        return super.closestLatLngToTarget(latLng);
    }
}
