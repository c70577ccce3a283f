// Stand-in for the Mapbox Maps SDK's MapView (its served build runs only with native libraries):
// an ordinary view that draws nothing, hands its MapboxMap to getMapAsync callbacks, runs its
// listeners when the camera or style changes, and turns a tap into a marker or map click.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapView extends FrameLayout {
    public interface OnCameraWillChangeListener {
        void onCameraWillChange(boolean animated);
    }

    public interface OnCameraDidChangeListener {
        void onCameraDidChange(boolean animated);
    }

    public interface OnDidFinishLoadingStyleListener {
        void onDidFinishLoadingStyle();
    }

    private final MapboxMap map = new MapboxMap(this);
    private final List<OnCameraWillChangeListener> cameraWillChangeListeners = new CopyOnWriteArrayList<>();
    private final List<OnCameraDidChangeListener> cameraDidChangeListeners = new CopyOnWriteArrayList<>();
    private final List<OnDidFinishLoadingStyleListener> styleListeners = new CopyOnWriteArrayList<>();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The map is handed over from the view's message queue, as once the map would be ready. */
    public void getMapAsync(OnMapReadyCallback callback) {
        post(() -> callback.onMapReady(map));
    }

    public void addOnCameraWillChangeListener(OnCameraWillChangeListener listener) {
        cameraWillChangeListeners.add(listener);
    }

    public void addOnCameraDidChangeListener(OnCameraDidChangeListener listener) {
        cameraDidChangeListeners.add(listener);
    }

    public void addOnDidFinishLoadingStyleListener(OnDidFinishLoadingStyleListener listener) {
        styleListeners.add(listener);
    }

    void cameraWillChange(boolean animated) {
        for (OnCameraWillChangeListener listener : cameraWillChangeListeners) listener.onCameraWillChange(animated);
    }

    void cameraDidChange(boolean animated) {
        for (OnCameraDidChangeListener listener : cameraDidChangeListeners) listener.onCameraDidChange(animated);
    }

    void styleLoaded() {
        for (OnDidFinishLoadingStyleListener listener : styleListeners) listener.onDidFinishLoadingStyle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) map.tap(new PointF(event.getX(), event.getY()));
        return true;
    }

    // Nothing is rendered, so the lifecycle the activity forwards has nothing to start or free.

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
