package com.solvelia.android.library.shapes;

import java.util.Locale;

public class TMShapeData {

    private final int id;
    private final String wktType;

    /**
     * Information about the Geometry
     *
     * @param id : id of shape
     */
    public TMShapeData(int id, String wktType) {
        this.id = id;
        // Upper-cased with Locale.US so type names compare the same under any device locale; null
        // stays null.
        this.wktType = wktType == null ? null : wktType.toUpperCase(Locale.US);
    }

    public int getId() {
        return id;
    }

    /**
     * @return the WKT type of this shape, or `null` if it is not defined.
     */
    public String getWktType() {
        return wktType;
    }
}
