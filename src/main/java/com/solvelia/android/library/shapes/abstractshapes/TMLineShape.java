package com.solvelia.android.library.shapes.abstractshapes;

/**
 * A shape drawn with lines, whose colour follows its highlight state.
 */
public interface TMLineShape extends TMShape {

    void setNormalLineColor(int normalLineColor);

    void setHighlightLineColor(int highlightLineColor);

    void setLineWidth(float lineWidth);
}
