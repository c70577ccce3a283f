// Stand-in for the Mapbox Maps SDK's RenderMode (its served build runs only with native libraries).
package com.mapbox.mapboxsdk.location.modes;

public final class RenderMode {
    public static final int COMPASS = 1;

    private RenderMode() {
    }
}
