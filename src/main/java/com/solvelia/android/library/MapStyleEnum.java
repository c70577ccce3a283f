/*
 * Lists the two map styles, each with a built-in Mapbox style URL. getUrl prefers the style URL
 * from the current app info and falls back to the built-in one only when there is no app info.
 */
package com.solvelia.android.library;

import android.content.Context;

import com.solvelia.android.library.info.AppInfo;

public enum MapStyleEnum {
    STREETS("mapbox://styles/mapbox/streets-v11"),
    SATELLITE("mapbox://styles/mapbox/satellite-v9");

    private final String defaultMapUrl;

    MapStyleEnum(String defaultMapUrl) {
        this.defaultMapUrl = defaultMapUrl;
    }

    public String getUrl(Context context) {
        AppInfo appInfo = AppInfo.getCurrentAppInfo(context);
        if (appInfo == null) {
            return defaultMapUrl;
        }

        // When app info exists, its map info alone decides the URL for this style.
        return appInfo.getMapInfo().getStyleUrl(this);
    }

}
