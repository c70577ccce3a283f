/*
 * Draws a shape as one Mapbox polyline whose color follows the highlight state and whose width is
 * set per shape. TMAbstractShape calls the highlight hooks to pick lineColor, addShapeToMap reads
 * lineColor and lineWidth when drawing, and each setter calls update so a line already on the map
 * is removed and added again with the new values.
 */
package com.solvelia.android.library.shapes.concreteshapes;

import com.mapbox.mapboxsdk.annotations.BasePointCollection;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.solvelia.android.library.shapes.TMShapeData;
import com.solvelia.android.library.shapes.TMShapeDefaults;
import com.solvelia.android.library.shapes.abstractshapes.TMAbstractShape;
import com.solvelia.android.library.shapes.abstractshapes.TMLineShape;

import java.util.List;

/**
 * This is the base class which concrete shapes which are polylines can extend. It handles
 * the TMLineShape interface.
 */
public class TMPolyline extends TMAbstractShape implements TMLineShape {
    private float lineWidth = TMShapeDefaults.Line.WIDTH;
    private int normalLineColor = TMShapeDefaults.Line.NORMAL_COLOR;
    private int highlightLineColor = TMShapeDefaults.Line.HIGHLIGHT_COLOR;
    /**
     * Starts at the normal color since a new shape is not highlighted; set only by the two hooks
     * below.
     */
    private int lineColor = normalLineColor;

    public TMPolyline(List<LatLng> points, MapboxMap mapboxMap, TMShapeData shapeData) {
        super(points, mapboxMap, shapeData);
    }

    @Override
    protected void setHighlightedOn() {
        lineColor = highlightLineColor;
    }

    @Override
    protected void setHighlightedOff() {
        lineColor = normalLineColor;
    }

    @Override
    protected BasePointCollection addShapeToMap(MapboxMap map) {
        return map.addPolyline(
                new PolylineOptions().addAll(getPoints())
                        .width(lineWidth)
                        .color(lineColor));
    }

    @Override
    public void setNormalLineColor(int normalLineColor) {
        this.normalLineColor = normalLineColor;
        update();
    }

    @Override
    public void setHighlightLineColor(int highlightLineColor) {
        this.highlightLineColor = highlightLineColor;
        update();
    }

    @Override
    public void setLineWidth(float lineWidth) {
        // Width has no highlight variant; update still runs so an on-map line is redrawn at the
        // new width.
        this.lineWidth = lineWidth;
        update();
    }
}
