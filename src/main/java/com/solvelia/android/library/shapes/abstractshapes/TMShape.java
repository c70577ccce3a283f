package com.solvelia.android.library.shapes.abstractshapes;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.solvelia.android.library.shapes.TMShapeData;
import com.solvelia.android.library.shapes.helpers.PointD;

import java.util.List;

/**
 * A shape (polygon or polyline) which has points, can be highlighted and can be added to or
 * removed from a map. It is uniquely identifiable by ID, which is stored in its ShapeData.
 */
public interface TMShape {

    /**
     * Find the closest point that exists on this shape's polygon or polyline
     * as a screen point the user sees.
     *
     * @param target screen pixels on screen as user sees, x and y from top-left of device screen
     * @return closest point on shape, as a screen point on the map (as pixels, top left of map
     * is 0,0). Note shape must be added to the MapboxMap for this to make any sense.
     */
    PointD closestScreenPointToTarget(PointD target);

    /**
     * Find the closest point that exists on this shape's polygon or polyline
     * as a LatLng.
     *
     * @param target as a LatLng
     * @return closest point on shape, as a LatLng
     */
    LatLng closestLatLngToTarget(LatLng target);

    /**
     * Determine whether to change the shape to normal or highlighted view. Override this
     * method if your shape needs to execute other code as well.
     *
     * @param highlight true if appearance is to be highlighted, false if normal
     * @return whether the highlighting appearance state did change
     */
    boolean setHighlighted(boolean highlight);

    /**
     * Get the highlight appearance state of the shape from this shape
     *
     * @return true if the shape is highlighted, false if normal appearance
     */
    boolean isHighlighted();

    /**
     * Add this shape to the map that it was associated with when created.
     * Returns whether it was added to the map or not. Will only add if it
     * was not already added.
     *
     * @return true if the shape wasn't added, and now it is, false if already added and can't
     * be added again
     */
    boolean addToMap();

    /**
     * Remove this shape from the map that it was associated with when created.
     * Returns whether it was removed from the map or not (ie whether it was
     * on the map or not).
     *
     * @return true if the shape wasn't removed, and now it is, false if not already added and
     * so therefore can't be removed
     */
    boolean removeFromMap();

    /**
     * @return whether this shape is currently added to the map (true) or not
     */
    boolean isOnMap();

    /**
     * Get our shape data, or null if we weren't initialized with it
     */
    TMShapeData getShapeData();

    /**
     * Get our shape's points as LatLng, in the right order to render properly on a map.
     * This can be very different to the GeoJSON order!
     *
     * @return order of points, as the MapboxMap would interpret them to draw a polygon or polyline
     */
    List<LatLng> getPoints();

    /**
     * Get our mapboxMap instance. This is needed by some subclasses to function
     * properly.
     * @return the MapboxMap instance that this was given when created
     */
    MapboxMap getMapboxMap();

}
