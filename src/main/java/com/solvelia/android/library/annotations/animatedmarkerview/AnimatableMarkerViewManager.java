package com.solvelia.android.library.annotations.animatedmarkerview;

import android.app.Activity;

import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

/**
 * A marker manager that supports being able to animate a MarkerView and return it to
 * its intial state.
 */
public class AnimatableMarkerViewManager {

    private final Marker baseMarker;
    private final Icon originalBaseMarkerIcon;
    private final MarkerViewAnimation animation;

    private final MapboxMap mapBoxMap;
    private final MapView mapView;
    private Activity activity;

    public AnimatableMarkerViewManager(Marker baseMarker, MapboxMap mapBoxMap, MapView mapView,
                                       Activity activity, MarkerViewAnimation animation) {
        this.baseMarker = baseMarker;
        // The icon is read here, at construction, so it reflects the marker before any animation
        // this manager starts.
        this.originalBaseMarkerIcon = baseMarker.getIcon();
        this.mapBoxMap = mapBoxMap;
        this.mapView = mapView;
        this.activity = activity;

        this.animation = animation;
    }

    /**
     * Starts the animation. Returns a stopAnimationRunnable that when run
     * stops the animation and ensures the Marker is in it's original state.
     *
     * @return a Runnable that cancels the animation and returns the marker to it's orignal state.
     */
    public Runnable startAnimation(Runnable callback) {

        // The callback may be null; it is wrapped so the animation always gets a non-null
        // Runnable.
        animation.startAnimation(baseMarker, () -> {
            if (callback != null) {
                callback.run();
            }
        });
        // The returned Runnable cancels with no callback and ignores whether the cancel succeeded.
        return () -> animation.cancelAnimation(null);
    }
}
