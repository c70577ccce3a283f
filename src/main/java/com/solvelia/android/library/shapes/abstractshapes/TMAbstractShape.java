package com.solvelia.android.library.shapes.abstractshapes;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.annotations.BasePointCollection;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.solvelia.android.library.shapes.TMShapeData;
import com.solvelia.android.library.shapes.helpers.GeometricMathUtils;
import com.solvelia.android.library.shapes.helpers.PointD;

import java.util.Collections;
import java.util.List;

/**
 * A shape (polygon or polyline) which has a polygon or polyline (or multiples thereof)
 * on a map. It can be added or removed from a map, and can reference its shapeData,
 * or points, or the mapbox map or shape. Use subclasses of this shape to create anything
 * concrete.
 */
public abstract class TMAbstractShape implements TMShape {

    private final TMShapeData shapeData;
    private final MapboxMap mapboxMap;
    private final List<LatLng> points;
    private boolean isHighlighted;
    private boolean isOnMap;
    private BasePointCollection mapboxShape;

    /**
     * Create a shape, providing it the map, polygon or polyline points, and the shape data.
     *
     * @param points as a list of LatLng points which make the line or polygon outline
     * @param mapboxMap the Mapbox map that the shape will eventually be added to
     * @param shapeData any info about the shape to be stored with this shape
     */
    public TMAbstractShape(List<LatLng> points, MapboxMap mapboxMap, TMShapeData shapeData) {
        // A polyline or polygon needs at least two points, so fewer than two is rejected here
        // rather than failing later inside the map.
        if (points.size() < 2) throw new IllegalArgumentException("points argument is too small");
        // The list is kept as passed, not copied, so later changes by the caller show up in the
        // next redraw and in closest-point results.
        this.points = points;
        this.mapboxMap = mapboxMap;
        this.shapeData = shapeData;
    }

    protected abstract BasePointCollection addShapeToMap(MapboxMap map);

    protected abstract void setHighlightedOff();

    protected abstract void setHighlightedOn();

    /**
     * @param screenPoint in pixels from top left of MapboxMap view.
     * @return the point on this polygon or polyline closest to screenPoint
     */
    public PointD closestScreenPointToTarget(PointD screenPoint) {
        LatLng latLng = mapboxMap.getProjection().fromScreenLocation(screenPoint.toPointF());
        LatLng closest = GeometricMathUtils.closestLatLngOnShapeToTarget(latLng, points);
        PointF pointF = mapboxMap.getProjection().toScreenLocation(closest);
        return new PointD(pointF);
    }

    public LatLng closestLatLngToTarget(LatLng latLng) {
        return GeometricMathUtils.closestLatLngOnShapeToTarget(latLng, points);
    }

    public boolean setHighlighted(boolean highlight) {
        // Returns false without touching colours or the map when the state is unchanged, so
        // repeated calls cost no redraw.
        boolean hasChanged = highlight != isHighlighted;
        if (!hasChanged) return false;
        isHighlighted = highlight;
        if (isHighlighted) {
            setHighlightedOn();
        } else {
            setHighlightedOff();
        }
        // Off the map only the state changes; addShapeToMap reads the current colours, so the next
        // addToMap draws the new state.
        if (isOnMap) {
            redraw();
        }
        return true;
    }

    public boolean addToMap() {
        if (isOnMap) return false;
        // addShapeToMap is only called once isOnMap is set, and only when the shape was not
        // already on the map.
        isOnMap = true;
        mapboxShape = addShapeToMap(mapboxMap);
        return true;
    }

    public boolean removeFromMap() {
        if (!isOnMap) return false;
        mapboxMap.removeAnnotation(mapboxShape);
        mapboxShape = null;
        isOnMap = false;
        return true;
    }

    public TMShapeData getShapeData() {
        return shapeData;
    }

    public List<LatLng> getPoints() {
        return Collections.unmodifiableList(points);
    }

    /**
     * The map annotation is built from the colours and width at add time, so removing and
     * re-adding it is how a change becomes visible.
     */
    protected void redraw() {
        if (!isOnMap) return;
        removeFromMap();
        addToMap();
    }

    public boolean isHighlighted() {
        return isHighlighted;
    }

    public boolean isOnMap() {
        return isOnMap;
    }

    public MapboxMap getMapboxMap() {
        return mapboxMap;
    }

    /**
     * Reapplies the current highlight state after a colour or width setter, so a changed highlight
     * colour also takes effect while highlighted.
     */
    protected void update() {
        if (isHighlighted()) {
            setHighlightedOn();
        } else {
            setHighlightedOff();
        }
        if (isOnMap) {
            redraw();
        }
    }

    @Override
    public int hashCode() {
        // Shapes are identified only by shapeData id, so all parts built from one TMShapeData
        // compare equal and hash alike.
        return shapeData.getId();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        // Any TMShape with the same id is equal, whatever its concrete class.
        if (!(obj instanceof TMShape)) return false;
        TMShape otherShape = (TMShape) obj;
        return shapeData.getId() == otherShape.getShapeData().getId();
    }
}
