package com.solvelia.android.library.annotations.animatedmarkerview;

import com.mapbox.mapboxsdk.annotations.Marker;

/**
 * Implementations own both the running animation and restoring the marker; the manager only starts
 * it and later calls cancelAnimation with a null callback.
 */
public interface MarkerViewAnimation {

    /**
     * Starts the animation on the MarkerView. Make sure
     * to keep hold of the MarkerView object to restore it to it's initial
     * state.
     *
     * Note - Remember to provide a method for cancelling the animation. See
     * `cancelAnimation`
     *
     * @param completed Runnable that runs on the animation has finished
     */
    void startAnimation(Marker marker, Runnable completed);

    /**
     * Cancels the MarkerView animation and sets the MarkerView back to it's
     * original state.
     *
     * @param callback Runnable that runs on the animation has finished
     * @returns whether the marker was able to be cancelled
     */
    boolean cancelAnimation(Runnable callback);
}
