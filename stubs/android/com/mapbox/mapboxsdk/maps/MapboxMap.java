// Stand-in for the Mapbox Maps SDK's MapboxMap (its served build runs only with native libraries):
// keeps the camera, annotations, style, zoom limit and listeners of its MapView and runs the
// callbacks when they change. It draws nothing; camera moves and animations complete at once.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.annotations.Annotation;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MapboxMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        boolean onMapClick(LatLng point);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }

    /** How near (in dp) to a marker's position a tap counts as a tap on the marker. */
    private static final int MARKER_TAP_DP = 24;

    private final MapView view;
    private final Projection projection;
    private final UiSettings uiSettings = new UiSettings();
    private final LocationComponent locationComponent = new LocationComponent();
    private final List<Annotation> annotations = new CopyOnWriteArrayList<>();
    private final List<OnCameraMoveListener> cameraMoveListeners = new CopyOnWriteArrayList<>();
    private final List<OnMapClickListener> mapClickListeners = new CopyOnWriteArrayList<>();
    private OnMarkerClickListener markerClickListener;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private double maxZoom = 22;
    private Style style;

    MapboxMap(MapView view) {
        this.view = view;
        projection = new Projection(this, view);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setCameraPosition(CameraPosition position) {
        moveCamera(position);
    }

    public void moveCamera(CameraPosition update) {
        move(update, false, null);
    }

    public void easeCamera(CameraPosition update) {
        move(update, true, null);
    }

    /**
     * The duration is ignored and the move completes at once, while the Mapbox SDK animates over
     * durationMs.
     */
    public void animateCamera(CameraPosition update, int durationMs) {
        move(update, true, null);
    }

    public void animateCamera(CameraPosition update, CancelableCallback callback) {
        move(update, true, callback);
    }

    public void animateCamera(CameraPosition update, int durationMs, CancelableCallback callback) {
        move(update, true, callback);
    }

    private static double or(double value, double current) {
        return Double.isNaN(value) ? current : value;
    }

    /**
     * Eased and animated moves land in one step here. Each listener hears a single onCameraMove,
     * onFinish runs before this returns and onCancel never runs. The Mapbox SDK reports moves
     * throughout the animation and finishes later.
     */
    private void move(CameraPosition update, boolean animated, CancelableCallback callback) {
        view.cameraWillChange(animated);
        camera = new CameraPosition(update.target == null ? camera.target : update.target,
                Math.max(0, Math.min(maxZoom, or(update.zoom, camera.zoom))),
                or(update.tilt, camera.tilt), or(update.bearing, camera.bearing));
        for (OnCameraMoveListener listener : cameraMoveListeners) listener.onCameraMove();
        view.cameraDidChange(animated);
        if (callback != null) callback.onFinish();
    }

    public void setMaxZoomPreference(double maxZoom) {
        this.maxZoom = maxZoom;
        if (camera.zoom > maxZoom) moveCamera(new CameraPosition.Builder().zoom(maxZoom).build());
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    public void setStyle(String uri) {
        setStyle(uri, null);
    }

    /**
     * The callback and then the view's style listeners run synchronously, while the Mapbox SDK
     * loads the style asynchronously and calls them only when loading ends.
     */
    public void setStyle(String uri, Style.OnStyleLoaded callback) {
        style = new Style(uri);
        if (callback != null) callback.onStyleLoaded(style);
        view.styleLoaded();
    }

    public Style getStyle() {
        return style;
    }

    public Marker addMarker(MarkerOptions options) {
        annotations.add(options.getMarker());
        return options.getMarker();
    }

    public Polyline addPolyline(PolylineOptions options) {
        annotations.add(options.getPolyline());
        return options.getPolyline();
    }

    public Polygon addPolygon(PolygonOptions options) {
        annotations.add(options.getPolygon());
        return options.getPolygon();
    }

    /** A marker keeps its own position and icon, so there is nothing to redraw. */
    public void updateMarker(Marker marker) {
    }

    public void removeMarker(Marker marker) {
        removeAnnotation(marker);
    }

    public void removeAnnotation(Annotation annotation) {
        annotations.remove(annotation);
    }

    public void clear() {
        annotations.clear();
    }

    private <T> List<T> annotations(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Annotation annotation : annotations) {
            if (type.isInstance(annotation)) found.add(type.cast(annotation));
        }
        return found;
    }

    public List<Marker> getMarkers() {
        return annotations(Marker.class);
    }

    public List<Polyline> getPolylines() {
        return annotations(Polyline.class);
    }

    public List<Polygon> getPolygons() {
        return annotations(Polygon.class);
    }

    public void addOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListeners.add(listener);
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        mapClickListeners.add(listener);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** A tap at a point of the view: on the nearest marker within reach, else on the map. */
    void tap(PointF point) {
        Marker tapped = null;
        // The Mapbox SDK tests a tap against each marker icon's screen bounds. Here the reach is a
        // circle of 24 dp scaled by the display density.
        double nearest = MARKER_TAP_DP * view.getResources().getDisplayMetrics().density;
        for (Marker marker : getMarkers()) {
            PointF at = projection.toScreenLocation(marker.getPosition());
            double distance = Math.hypot(at.x - point.x, at.y - point.y);
            if (distance <= nearest) {
                nearest = distance;
                tapped = marker;
            }
        }
        if (tapped != null && markerClickListener != null && markerClickListener.onMarkerClick(tapped)) return;
        LatLng latLng = projection.fromScreenLocation(point);
        for (OnMapClickListener listener : mapClickListeners) {
            if (listener.onMapClick(latLng)) return;
        }
    }
}
