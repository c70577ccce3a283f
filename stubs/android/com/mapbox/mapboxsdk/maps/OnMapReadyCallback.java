// Stand-in for the Mapbox Maps SDK's OnMapReadyCallback (its served build runs only with native
// libraries).
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {
    void onMapReady(MapboxMap mapboxMap);
}
