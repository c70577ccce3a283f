/*
 * Turns a shape response into a map shape. The WKT text is parsed with the JTS reader, the
 * geometry is converted by type into a polyline, polygon or multipolygon bound to the map, and the
 * response's two colours are applied. Coordinates are copied ring by ring into LatLng lists,
 * taking x as longitude and y as latitude. Geometry types other than these three produce null,
 * which ShapeManager skips.
 */
package com.solvelia.android.library.shapes;

import android.graphics.Color;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.solvelia.android.library.net.requestdata.ShapeResponseData;
import com.solvelia.android.library.shapes.abstractshapes.TMFillableShape;
import com.solvelia.android.library.shapes.abstractshapes.TMLineShape;
import com.solvelia.android.library.shapes.abstractshapes.TMShape;
import com.solvelia.android.library.shapes.concreteshapes.TMMultiPolygon;
import com.solvelia.android.library.shapes.concreteshapes.TMPolygon;
import com.solvelia.android.library.shapes.concreteshapes.TMPolyline;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import java.util.ArrayList;
import java.util.List;

public class TMShapeFactory {
    private final WKTReader reader;
    private final MapboxMap mapboxMap;

    public TMShapeFactory(MapboxMap mapboxMap, WKTReader reader) {
        this.mapboxMap = mapboxMap;
        this.reader = reader;
    }

    /**
     * Malformed WKT throws ParseException to the caller; the colour strings go through
     * Color.parseColor, so they must be in a form it accepts, such as #RRGGBB.
     */
    public TMShape createShape(ShapeResponseData shapeResponseData) throws ParseException {
        Geometry geometry = this.reader.read(shapeResponseData.getWkt());
        return geometryToTMShape(geometry, shapeResponseData.getId(),
                Color.parseColor(shapeResponseData.getNormalColor()),
                Color.parseColor(shapeResponseData.getHighlightColor()));
    }

    private TMShape geometryToTMShape(Geometry geometry, int id, int normalColor, int highlightColor) {
        TMShape tmShape = null;
        // JTS LinearRing extends LineString, so a bare ring also becomes a polyline.
        if (geometry instanceof LineString) {
            tmShape = getTmShapeFromLineString((LineString) geometry, id);
        } else if (geometry instanceof Polygon) {
            tmShape = getTmShapeFromPolygon((Polygon) geometry, id);
        } else if (geometry instanceof MultiPolygon) {
            tmShape = getTmShapeFromMultiPolygon((MultiPolygon) geometry, id);
        }
        if (tmShape == null) {
            return null;
        }
        // The same normal and highlight colours serve both outline and fill, so a shape that is
        // both a line shape and fillable gets both sets.
        if (tmShape instanceof TMLineShape) {
            TMLineShape line = (TMLineShape) tmShape;
            line.setNormalLineColor(normalColor);
            line.setHighlightLineColor(highlightColor);
        }
        if (tmShape instanceof TMFillableShape) {
            TMFillableShape fill = (TMFillableShape) tmShape;
            fill.setNormalFillColor(normalColor);
            fill.setHighlightFillColor(highlightColor);
        }
        return tmShape;
    }


    /**
     * Interior rings keep their JTS index order, and all of them are holes in the single exterior
     * ring.
     */
    private TMShape getTmShapeFromPolygon(Polygon polygon, int id) {
        List<LatLng> exteriorPoly = getLatLngsFromLineString(polygon.getExteriorRing());

        List<List<LatLng>> interiorPoly = new ArrayList<>();
        for (int i = 0; i < polygon.getNumInteriorRing(); i++) {
            interiorPoly.add(getLatLngsFromLineString(polygon.getInteriorRingN(i)));
        }

        // The type string is fixed here rather than read from the response, so getWktType reflects
        // the parsed geometry.
        return new TMPolygon(exteriorPoly, interiorPoly, mapboxMap, new TMShapeData(id, "POLYGON"));
    }

    /**
     * Builds parallel lists: exteriorPoly.get(i) and interiorPoly.get(i) describe the same member
     * polygon, so a two-part multipolygon with one hole in its second part gives interior lists of
     * sizes 0 and 1.
     */
    private TMShape getTmShapeFromMultiPolygon(MultiPolygon mPolygon, int id) {
        List<List<LatLng>> exteriorPoly = new ArrayList<>();
        List<List<List<LatLng>>> interiorPoly = new ArrayList<>();
        List<List<LatLng>> interiorPolyN;
        Polygon polygon;

        for (int i = 0; i < mPolygon.getNumGeometries(); i++) {
            // Every member of a JTS MultiPolygon is a Polygon, so the cast holds.
            polygon = (Polygon) mPolygon.getGeometryN(i);

            exteriorPoly.add(getLatLngsFromLineString(polygon.getExteriorRing()));

            interiorPolyN = new ArrayList<>();
            for (int j = 0; j < polygon.getNumInteriorRing(); j++) {
                interiorPolyN.add(getLatLngsFromLineString(polygon.getInteriorRingN(j)));
            }
            interiorPoly.add(interiorPolyN);
        }

        return new TMMultiPolygon(exteriorPoly, interiorPoly, mapboxMap, new TMShapeData(id, "MULTIPOLYGON"));
    }


    private List<LatLng> getLatLngsFromLineString(LineString lineString) {
        List<LatLng> points = new ArrayList<>();
        for (int i = 0; i < lineString.getNumPoints(); i++) {
            points.add(latLngFromCoord(lineString.getCoordinateN(i)));
        }
        return points;
    }

    private LatLng latLngFromCoord(Coordinate coord) {
        // Ordinate 0 is x and ordinate 1 is y; with WKT's x y order, POINT(13.4 52.5) becomes
        // LatLng(52.5, 13.4).
        double lng = coord.getOrdinate(0);
        double lat = coord.getOrdinate(1);
        return new LatLng(lat, lng);
    }

    private TMShape getTmShapeFromLineString(LineString lineString, int id) {
        return new TMPolyline(getLatLngsFromLineString(lineString), mapboxMap, new TMShapeData(id, "LINESTRING"));
    }
}
