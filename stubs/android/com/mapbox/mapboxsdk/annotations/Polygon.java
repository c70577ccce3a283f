// Stand-in for the Mapbox Maps SDK's Polygon (its served build runs only with native libraries).
package com.mapbox.mapboxsdk.annotations;

public final class Polygon extends BasePointCollection {
    int fillColor;
    int strokeColor;
}
