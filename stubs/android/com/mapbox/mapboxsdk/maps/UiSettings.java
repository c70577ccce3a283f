// Stand-in for the Mapbox Maps SDK's UiSettings (its served build runs only with native
// libraries): which gestures and decorations the map would offer.
package com.mapbox.mapboxsdk.maps;

public final class UiSettings {
    private boolean tiltGesturesEnabled = true;
    private boolean logoEnabled = true;

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public void setLogoEnabled(boolean enabled) {
        logoEnabled = enabled;
    }
}
