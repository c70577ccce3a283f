// Stand-in for the Mapbox Maps SDK's CameraUpdateFactory (its served build runs only with native
// libraries): a camera update here is the position the camera moves to.
package com.mapbox.mapboxsdk.camera;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraPosition newCameraPosition(CameraPosition position) {
        return position;
    }
}
