// Stand-in for the Mapbox Maps SDK's Polyline (its served build runs only with native libraries).
package com.mapbox.mapboxsdk.annotations;

public final class Polyline extends BasePointCollection {
    int color;
    float width;
}
