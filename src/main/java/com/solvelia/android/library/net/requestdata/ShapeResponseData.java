/*
 * Immutable holder of one shape: its id, its geometry as WKT text taken from the "geom" key, and
 * its normal and highlight colors.
 */
package com.solvelia.android.library.net.requestdata;

import com.solvelia.android.library.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShapeResponseData {

    private final int id;
    private final String wkt;
    private final String normalColor;
    private final String highlightColor;

    /**
     * "id" and "geom" must be present or JSONException is thrown. The two color keys go through
     * JSONUtils.nullableGetString rather than the strict getter.
     */
    public ShapeResponseData(JSONObject jsonData) throws JSONException {
        this(
                jsonData.getInt("id"),
                jsonData.getString("geom"),
                JSONUtils.nullableGetString("normal_color", jsonData),
                JSONUtils.nullableGetString("highlight_color", jsonData)
        );
    }

    /**
     * Takes the values unchecked; the WKT string is not parsed here.
     */
    public ShapeResponseData(
            int id,
            String wkt,
            String normalColor,
            String highlightColor) {
        this.id = id;
        this.wkt = wkt;
        this.normalColor = normalColor;
        this.highlightColor = highlightColor;
    }

    public int getId() {
        return id;
    }

    public String getWkt() {
        return wkt;
    }

    public String getNormalColor() {
        return normalColor;
    }

    public String getHighlightColor() {
        return highlightColor;
    }
}
