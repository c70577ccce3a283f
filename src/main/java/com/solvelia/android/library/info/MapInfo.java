/*
 * Holds the two map style URLs an app uses and picks one by style. Each URL falls back to its
 * default when null, whether the object is built from strings or from a JSON object, so
 * getStyleUrl never returns null.
 */
package com.solvelia.android.library.info;

import com.solvelia.android.library.MapStyleEnum;
import com.solvelia.android.library.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MapInfo {
    private final String streetsURL;
    private final String satelliteURL;

    public static final String DEFAULT_STREETS_STYLE =
            "mapbox://styles/mapbox/streets-v11";
    public static final String DEFAULT_SATELLITE_STYLE =
            "mapbox://styles/mapbox/satellite-v9";

    public MapInfo(String streetsURL, String satelliteURL) {
        this.streetsURL = defaultIfNull(streetsURL, DEFAULT_STREETS_STYLE);
        this.satelliteURL = defaultIfNull(satelliteURL, DEFAULT_SATELLITE_STYLE);
    }

    public MapInfo(JSONObject json) throws JSONException {
        this(JSONUtils.nullableGetString("streetsURL", json), JSONUtils.nullableGetString("satelliteURL", json));
    }

    /**
     * Any value other than STREETS, null included, yields the satellite URL.
     */
    public String getStyleUrl(MapStyleEnum mapStyleEnum) {
        if (mapStyleEnum == MapStyleEnum.STREETS) {
            return streetsURL;
        }
        return satelliteURL;
    }

    private static String defaultIfNull(String existing, String def) {
        if (existing == null) {
            return def;
        } else {
            return existing;
        }
    }

}
