package com.solvelia.android.library.shapes.abstractshapes;

import com.solvelia.android.library.shapes.helpers.PointD;

/**
 * A shape with a filled area, whose fill colour follows its highlight state.
 */
public interface TMFillableShape extends TMShape {

    void setNormalFillColor(int normalFillColor);

    void setHighlightFillColor(int highlightFillColor);

    /**
     * @param point screen point in pixels from the top left of the map view
     * @return whether the point lies inside the shape
     */
    boolean containsPointOnScreen(PointD point);
}
