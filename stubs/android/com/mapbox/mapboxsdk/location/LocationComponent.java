// Stand-in for the Mapbox Maps SDK's LocationComponent (its served build runs only with native
// libraries): keeps whether the user's location is shown and how the camera follows it.
package com.mapbox.mapboxsdk.location;

import android.content.Context;

import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.maps.Style;

public final class LocationComponent {
    private Style style;
    private boolean enabled;
    private int cameraMode = CameraMode.NONE;
    private int renderMode;

    public void activateLocationComponent(Context context, Style style) {
        this.style = style;
    }

    public void setLocationComponentEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getCameraMode() {
        return cameraMode;
    }

    public void setCameraMode(int cameraMode) {
        this.cameraMode = cameraMode;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }
}
