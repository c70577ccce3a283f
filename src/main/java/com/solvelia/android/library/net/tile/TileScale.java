package com.solvelia.android.library.net.tile;

/**
 * Structure for the scale of the map defined by the lat long window being viewed
 */
public enum TileScale {

    NORMAL_REPORTS(.05d),
    LOUD_REPORTS(2d),
    SHAPE(1d/256);

    private final double scale;
    TileScale(double scale){
        this.scale = scale;
    }

    public double getScale() {
        return scale;
    }

    /**
     * Requires an exact double match. A JSON value such as 0.05 parses to the same double as the
     * literal. Any other value throws.
     */
    public static TileScale getTileScale(double scale) {
        for(TileScale scaleImpl : values()) {
            if (scaleImpl.getScale() == scale) {
                return scaleImpl;
            }
        }
        throw new IllegalArgumentException("No scale for scale value " + scale);
    }
}
