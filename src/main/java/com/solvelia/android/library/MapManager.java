/*
 * Wraps the activity's Mapbox map view so the rest of the app can show or hide it, move the
 * camera, add, focus and remove markers, and read the point a report should target. The MapboxMap
 * arrives asynchronously through onMapReady after onCreate calls getMapAsync, and the style
 * arrives later still through the setStyle callback. Until then most methods check for a null map
 * and do nothing, or fall back to the default location. onSignIn waits for both the map and the
 * style before it sets up the location component and the starting camera. Camera, touch and marker
 * callbacks are turned into Cordova plugin events, and camera changes also drive the lazily built
 * ShapeManager.
 */
package com.solvelia.android.library;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentOptions;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.maps.UiSettings;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.sources.RasterSource;
import com.mapbox.mapboxsdk.style.sources.TileSet;
import com.solvelia.android.library.annotations.Markable;
import com.solvelia.android.library.annotations.OnMarkerAddedListener;
import com.solvelia.android.library.annotations.Report;
import com.solvelia.android.library.cordovaplugin.event.MainMapMarkerFocused;
import com.solvelia.android.library.cordovaplugin.event.MainMapMarkerTapped;
import com.solvelia.android.library.cordovaplugin.event.MainMapMarkerUnfocused;
import com.solvelia.android.library.cordovaplugin.event.MainMapUserTouchBegan;
import com.solvelia.android.library.cordovaplugin.event.MainMapUserTouchEnded;
import com.solvelia.android.library.cordovaplugin.event.RegionDidChange;
import com.solvelia.android.library.cordovaplugin.event.RegionWillChange;
import com.solvelia.android.library.exceptions.ErrorTags;
import com.solvelia.android.library.exceptions.EventJsonException;
import com.solvelia.android.library.exceptions.SolveLiaError;
import com.solvelia.android.library.info.AppInfo;
import com.solvelia.android.library.info.UserInfo;
import com.solvelia.android.library.net.AppState;
import com.solvelia.android.library.net.ServerAPI;
import com.solvelia.android.library.shapes.SafetyBubble;
import com.solvelia.android.library.shapes.ShapeManager;
import com.solvelia.android.library.shapes.TMShapeData;
import com.solvelia.android.library.shapes.TMShapeFactory;
import com.solvelia.android.library.utils.TLog;
import com.vividsolutions.jts.io.WKTReader;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solvelia.com.library.android.cordova.R;

/**
 * Registered as the view's touch listener and as the camera did/will-change listener in the
 * constructor, and as the style-loaded listener in onCreate. It becomes the marker-click,
 * map-click and camera-move listener only once setupMap runs.
 */
public class MapManager implements OnMapReadyCallback, SolveliaServiceManager,
	View.OnTouchListener, MapboxMap.OnMarkerClickListener, MapboxMap.OnMapClickListener, MapboxMap.OnCameraMoveListener, MapView.OnDidFinishLoadingStyleListener, MapView.OnCameraDidChangeListener, MapView.OnCameraWillChangeListener {
    
    private static final String TAG = "MapManager";
    private static final int DEFAULT_DEFAULT_ZOOM = 17;
    /**
     * Upper bound on markers accepted by addMarker, checked against markerCount rather than the
     * map's own marker list.
     */
    private static final int MAX_MARKERS = 200;
    /**
     * Bundle key under which onSaveInstanceState stores showMap, so onCreate can restore
     * visibility before the map is ready.
     */
    private static final String SHOWMAP_KEY = "com.solvelia.bundle.mapmanager.showmap";
    /**
     * Last-resort centre, used when neither the map nor defaultLocation can supply one.
     */
    public static final LatLng DEFAULT_DEFAULT_LOCATION = new LatLng(-41.2889, 174.7772);

    final CordovaActivity activity;

    private final MapView mapView;
    private final SafetyBubble safetyBubble;
    private ShapeManager shapeManager;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP in onTouch.
     */
    private boolean fingerIsDown;

    /**
     * Null until onMapReady; most public methods check this and do nothing or return a fallback
     * while it is null.
     */
    private MapboxMap mapBoxMap;
    /**
     * Stays null until setupMap runs, so isTracking reports false before sign-in completes.
     */
    private LocationComponent locationComponent;

    /* Map components */
    private Style mStyle;
    /**
     * Whatever style setMapStyle last received; resetMapStyle and setupMap reapply it.
     */
    private MapStyleEnum mapStyleEnum = MapStyleEnum.STREETS;

    /** The location to use when we don't know where the user currently is */
    private LatLng defaultLocation = DEFAULT_DEFAULT_LOCATION;
    private int defaultZoom = DEFAULT_DEFAULT_ZOOM;
    /**
     * Raised by addMarker, lowered by removeMarker and zeroed by reset, so it tracks only markers
     * added through this class.
     */
    private int markerCount;
    /**
     * Wanted visibility, kept apart from the view's real visibility so it can be saved and
     * restored and applied once the map is ready.
     */
    private boolean showMap = false;
    /**
     * Camera saved by focusOnMarker so unfocusMarker can return to it; null means no marker is
     * focused.
     */
    CameraPosition focusResetCameraPosition = null;

    // Property list of server tile layers
    private JSONArray layerTileJson = null;

    public MapManager(CordovaActivity activity) {
        this.activity = activity;
        mapView = activity.findViewById(R.id.mapview);
        safetyBubble = new SafetyBubble();
        // Touches on the view feed onTouch, which sends touch began/ended events and a region
        // change on release.
        mapView.setOnTouchListener(this);

        mapView.addOnCameraDidChangeListener(this);
        mapView.addOnCameraWillChangeListener(this);
    }

    /**
     * Records the wish in showMap right away, but changes visibility on the view's own thread.
     * Either way the view manager refreshes so other views can react to the map appearing or
     * going.
     */
    public void displayMap(boolean display) {
        showMap = display;
        mapView.post(() -> {
            if (display) {
                mapView.setVisibility(View.VISIBLE);
                activity.getViewManager().refreshViews(null);
            } else {
                mapView.setVisibility(View.GONE);
                activity.getViewManager().refreshViews(null);
            }
        });
    }

    public void setDefaultLocation(LatLng location) {
        defaultLocation = location;
    }

    public void setDefaultZoom(int zoom) {
        defaultZoom = zoom;
    }

    public void setLayerTileJson(JSONArray layers) {
        layerTileJson = layers;
    }

    public boolean isShown() {
        return mapView.getVisibility() == View.VISIBLE;
    }

    public boolean isTracking() {
        if (mapBoxMap == null) return false;
        if (locationComponent == null) return false;
        // Any camera mode other than NONE counts as tracking, for example TRACKING as set in
        // setupMap.
        return locationComponent.getCameraMode() != CameraMode.NONE;
    }

    /**
     * Goes from the live camera to defaultLocation to the hard-coded default. Before onMapReady
     * the result is defaultLocation, or DEFAULT_DEFAULT_LOCATION if that was set to null.
     */
    public LatLng getCenter() {
        if (mapBoxMap == null && defaultLocation == null) {
            return DEFAULT_DEFAULT_LOCATION;
        }
        if (mapBoxMap == null) {
            return defaultLocation;
        }
        try {
            CameraPosition cameraPosition = mapBoxMap.getCameraPosition();
            return cameraPosition.target;
        }
        catch (IllegalStateException e)
        {
            // A camera that cannot be read yet raises IllegalStateException; this falls back to
            // the fixed default rather than defaultLocation.
            return DEFAULT_DEFAULT_LOCATION;
        }
    }

    /**
     * Get the LatLng and shape id that should be reported to.
     * Uses the snapped position if a shape was snapped to.
     * @return ReportTarget  Latlng and shape id
     */
    public MapManager.ReportTarget getReportTarget() {

        // Shape data is only consulted once updateShapeManager or getShapeManager has built a
        // ShapeManager.
        if (shapeManager == null) {
            // users who have no appinfo have no shapeManager built yet
            return getReportTargetNoShape();
        }

        LatLng snappedTo = shapeManager.getSnapPosition();
        TMShapeData highlightedShapeData = shapeManager.getHighlightedShapeData();
        LatLng center = getCenter();

        // Four cases: no snap and no highlight gives the centre with a null shape id; no snap with
        // a highlight gives the centre with that shape's id; snap with a highlight gives the
        // snapped point with the shape id; snap without a highlight is reported as an error and
        // handled like the first case.
        if (snappedTo == null) {
            // nothing is snapped, just return center
            if (highlightedShapeData == null) {
                return getReportTargetNoShape();
            } else {
                return new MapManager.ReportTarget(center, highlightedShapeData.getId());
            }
        } else {
            // A shape is snapped so return snappedTo point

            // This should never happen
            if (highlightedShapeData == null) {
                new SolveLiaError.Builder()
                        .setTag("MapManager")
                        .setMessage("A shape was snapped to, but there is no highlight data")
                        .build()
                        .send();
                return getReportTargetNoShape();
            } else {
                return new ReportTarget(snappedTo, highlightedShapeData.getId());
            }
        }
    }

    public TMShapeData getHighlightedShapeData() {
        if (shapeManager == null) {
            return null;
        }

        return shapeManager.getHighlightedShapeData();
    }

    /**
     * Null before onMapReady, so callers must check the result.
     */
    public VisibleRegion getRegion() {
        if (mapBoxMap != null) {
            return mapBoxMap.getProjection().getVisibleRegion();
        }
        return null;
    }

    /**
     * The new enum is stored even when it yields no URL, in which case the map style stays as it
     * was. mStyle is only replaced when the style callback fires, so until then it can be null or
     * still the previous style.
     */
    public void setMapStyle(MapStyleEnum styleEnum) {
        mapStyleEnum = styleEnum;
        final String styleUrl = mapStyleEnum.getUrl(activity);
        if (styleUrl == null) {
            return;
        }
        // The post runs after setMapStyle returns, so callers cannot assume the style has loaded
        // on return.
        this.mapView.post(() -> mapBoxMap.setStyle(styleUrl, style -> {
                    mStyle = style;
                }));
    }

    public MapStyleEnum getMapStyleEnum() {
        return mapStyleEnum;
    }

    public void resetMapStyle() {
        setMapStyle(mapStyleEnum);
    }

    /**
     * Markers are matched by snippet, so a markable's options must put its id in the snippet for
     * lookup to work. id must be non-null because equals is called on it. Before the map exists
     * this returns null.
     */
    public Marker getMarker(String id) {
        if (mapBoxMap == null) {
            return null;
        }
        List<Marker> markers = mapBoxMap.getMarkers();
        for(Marker marker : markers)
        {
            if(id.equals(marker.getSnippet()))
            {
                return marker;
            }
        }
        return null;
    }

    /**
     * Runs on the UI thread, so the cap check and the increment happen there. Past MAX_MARKERS the
     * handler is never called, so callers must not wait on it.
     */
    public void addMarker(Markable markable, OnMarkerAddedListener handler) {
        activity.runOnUiThread(() -> {
            if(markerCount >= MAX_MARKERS) {
                TLog.w(TAG, "Not adding this marker because there are already too many");
                return;
            }
            markerCount++;

            if (mapBoxMap == null) {
                return;
            }
            Marker marker = mapBoxMap.addMarker(markable.getOptions());
            TLog.v(TAG, "Added marker: " + marker.getSnippet());
            handler.markerAdded(marker);
        });
    }

    /**
     * Logs at once but removes on the view's thread; markerCount only goes down if the map exists
     * when the post runs.
     */
    public void removeMarker(final Marker marker){
        TLog.v(TAG, "Remove marker: " + marker.getSnippet());
        mapView.post(() -> {
            if (mapBoxMap == null) {
                return;
            }
            mapBoxMap.removeMarker(marker);
            markerCount--;
        });
    }

    /**
     * Pushes changes made to the Marker object, such as position or icon, back to the map.
     */
    public void updateMarker(final Marker marker){
        TLog.v(TAG, "Update marker: " + marker.getSnippet());
        mapView.post(() -> {
            if (mapBoxMap == null) {
                return;
            }
            mapBoxMap.updateMarker(marker);
        });
    }

    /**
     * Eases the camera to the point and keeps the current zoom, bearing and tilt, because the
     * built position sets only a target.
     */
    public void moveTo(final LatLng latlng) {
        TLog.d(TAG, "Moving to " +
                latlng.getLatitude()+ " " +
                latlng.getLongitude());
        mapView.post(() -> {
            if (mapBoxMap == null) {
                return;
            }

            // TODO these should just use the latlng object directly...
            CameraPosition position = new CameraPosition.Builder()
                    .target(new LatLng(latlng.getLatitude(), latlng.getLongitude()))
                    .build();
            mapBoxMap.easeCamera(CameraUpdateFactory.newCameraPosition(position));
        });
    }

    /**
     * Falls back to the fixed default, not defaultLocation, when no last location is known.
     * Missing location permission is reported as an error and the camera stays where it is.
     */
    public void moveToUserLocation() {
        activity.runOnUiThread(() -> {
            try {
                // Called before the static getLocation, as in setupMap.
                activity.getLocationManager();
                Location lastBestLocation = TMLocationManager.getLocation(activity);

                if (lastBestLocation == null) {
                    moveTo(DEFAULT_DEFAULT_LOCATION);
                } else {
                    moveTo(new LatLng(lastBestLocation.getLatitude(), lastBestLocation.getLongitude()));
                }
            } catch (SecurityException e) {
                new SolveLiaError.Builder("MapManager", "need permissions to get location", e)
                        .addTags(ErrorTags.Marker, ErrorTags.JSON)
                        .build()
                        .send();
            }
        });
    }

    public MapboxMap getMapBoxMap() {
        return mapBoxMap;
    }

    /**
     * Rotates back to north over 500 ms; a position built with only a bearing leaves target, zoom
     * and tilt unchanged.
     */
    public void resetNorth() {
        mapView.post(() -> {
            if (mapBoxMap == null) {
                return;
            }
            CameraPosition position = new CameraPosition.Builder()
                    .bearing(0)
                    .build();
            mapBoxMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), 500);
        });
    }

    /**
     * Zero before the map is ready, which matches north.
     */
    public double getBearing(){
        if(mapBoxMap != null) {
            return mapBoxMap.getCameraPosition().bearing;
        }else{
            return 0;
        }
    }

    /** Focus on the passed in marker
     *
     */
    public void focusOnMarker(final Marker marker) {
        // Saves the current camera first so unfocusMarker can restore it. The new view centres on
        // the marker at zoom 18 and tilt 0 and turns the bearing by 30 degrees; from a bearing of
        // 10 it goes to 40. If the animation is interrupted the saved camera is dropped and an
        // unfocused event is sent; if it completes a focused event carries the marker.
        activity.runOnUiThread(() -> {
            if (mapBoxMap == null) {
                return;
            }
            focusResetCameraPosition = mapBoxMap.getCameraPosition();
            //first, decide on what your target location and zoom level is

            CameraPosition position = new CameraPosition.Builder(focusResetCameraPosition)
                    .target(marker.getPosition())
                    .bearing(30 + focusResetCameraPosition.bearing)
                    .tilt(0) // Sets the tilt of the camera to 0 degrees
                    .zoom(18) // Sets the zoom
                    .build(); // Creates a CameraPosition from the builder

            //then, execute the camera transition
            try {
                mapBoxMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), new MapboxMap.CancelableCallback() {
                    @Override public void onCancel() {
                        focusResetCameraPosition = null;
                        new MainMapMarkerUnfocused(activity).send();
                    }

                    @Override public void onFinish() {
                        new MainMapMarkerFocused(activity, marker).send();
                    }
                });
            }
            catch (Exception ex) {
                new SolveLiaError.Builder()
                        .setTag(TAG)
                        .setThrowable(ex)
                        .build()
                        .send();
            }
        });
    }

    /** Remove the focus from a marker
     *
     */
    public void unfocusMarker() {
        // Only acts when focusOnMarker saved a camera. The field is cleared right after the
        // animation starts, so a second call during the animation does nothing, and either outcome
        // of the animation sends an unfocused event.
        if (focusResetCameraPosition != null && mapBoxMap != null) {
            mapBoxMap.animateCamera(CameraUpdateFactory.newCameraPosition(focusResetCameraPosition), new MapboxMap.CancelableCallback() {
                @Override public void onCancel() {
                    new MainMapMarkerUnfocused(activity).send();
                }

                @Override public void onFinish() {
                    new MainMapMarkerUnfocused(activity).send();
                }
            });
            focusResetCameraPosition = null;
        }
    }

    /**
     * Registered only in setupMap, so compass updates during camera moves start after sign-in;
     * camera will/did-change also update it from construction on.
     */
    @Override
    public void onCameraMove () {
        activity.getViewManager().updateCompass();
    }

    /**
     * Return a Reporttarget using the current center of the map and a null shapeID.
     * @return  cener of map and null shapeID
     */
    private MapManager.ReportTarget getReportTargetNoShape() {
        return new MapManager.ReportTarget(getCenter(), null);
    }

    /**
     * Get a list of the markers on the map
     *
     * @return List of the markers on the map
     */
    public List<Marker> getAllMarkers() {
        // Returns an empty list rather than null before the map is ready.
        if (mapBoxMap == null) {
            return Collections.emptyList();
        }
        else {
            return mapBoxMap.getMarkers();
        }
    }

    /**
     * Hands the map, location manager and activity to the SafetyBubble on the UI thread; skipped
     * if the map is not ready.
     */
    public void updateSafetyBubble() {
        activity.runOnUiThread(() -> {
            if (mapBoxMap == null) return;
            safetyBubble.update(mapBoxMap , activity.getLocationManager(), activity);
        });
    }

    /**
     * Adds each entry of layerTileJson as a raster source plus layer on top of mStyle. Each entry
     * needs id, source.tiles with at least one URL (only the first is used) and based_layer_id,
     * the existing layer to draw above. maxzoom and minzoom are optional and default to 19 and 0.
     * A JSON error is logged and skips only that entry, so the remaining entries are still added.
     */
    @Override
    public void onDidFinishLoadingStyle() {
        if (layerTileJson == null) {
            return;
        }
        for (int layerIndex = 0; layerIndex < layerTileJson.length(); layerIndex++) {
            try {
                JSONObject layer = layerTileJson.getJSONObject(layerIndex);
                String tileUrl = layer.getJSONObject("source").getJSONArray("tiles").getString(0);

                // Add the raster source for the tiles
                RasterSource rasterSource = new RasterSource(
                         layer.getString("id"),
                        new TileSet("tileset", tileUrl)

                );
                mStyle.addSource(rasterSource);

                // Set up a raster layer
                RasterLayer rasterLayer = new RasterLayer(layer.getString("id"), rasterSource.getId());

                if (layer.has("maxzoom")) {
                    rasterLayer.setMaxZoom(layer.getInt("maxzoom"));
                }
                else {
                    rasterLayer.setMaxZoom(19f);
                }
                if (layer.has("minzoom")) {
                    rasterLayer.setMinZoom(layer.getInt("minzoom"));
                }
                else {
                    rasterLayer.setMinZoom(0f);
                }

                mStyle.addLayerAbove(rasterLayer, layer.getString("based_layer_id"));
            } catch (JSONException e) {
                TLog.e(TAG, e);
            }
        }
    }

    /**
     * Sends the camera's tilt as pitch and its bearing as heading. The compass is refreshed even
     * before the map exists, but the event is sent only once it does.
     */
    @Override
    public void onCameraDidChange(boolean animated) {
        activity.getViewManager().updateCompass();
        try {
            if(mapBoxMap == null) return;
            JSONObject props = new JSONObject();
            props.put("pitch", mapBoxMap.getCameraPosition().tilt);
            props.put("heading", mapBoxMap.getCameraPosition().bearing);
            new RegionDidChange(activity, RegionDidChange.MODE_ONLINE, props).send();
        } catch (JSONException e) {
            EventJsonException.send(TAG, e);
        }
    }

    /**
     * Each camera change about to start also notifies shapes through updateShapeManager, which may
     * build the ShapeManager the first time its conditions are met.
     */
    @Override
    public void onCameraWillChange(boolean animated) {
        activity.getViewManager().updateCompass();
        try {
            // The mode constant comes from RegionDidChange, so both region events use the same
            // online mode.
            new RegionWillChange(activity, RegionDidChange.MODE_ONLINE).send();
        } catch (JSONException e) {
            EventJsonException.send(TAG, e);
        }
        updateShapeManager();
    }

    public void onMainMapStateChanged(){
        if(shapeManager != null ){
            shapeManager.onMapChanged();
        }
    }

    /**
     * Limits zoom to 19 while the server is reachable and 15 otherwise, applied on the UI thread;
     * networkStateChanged reruns it when connectivity changes.
     */
    private void setMaxZoom() {
        activity.runOnUiThread(() -> {
            if (mapBoxMap == null) {
                return;
            }
            if (AppState.getInstance().isServerAvailable()) {
                mapBoxMap.setMaxZoomPreference(19);
            } else {
                mapBoxMap.setMaxZoomPreference(15);
            }
        });
    }

    @Override
    public void networkStateChanged() {
        if (mapBoxMap != null) {
            setMaxZoom();
        }

        // TODO load or clear tile layer, shape layers?
    }

    /**
     * Clears everything the map holds and zeroes markerCount so addMarker's cap starts again;
     * nothing happens before the map exists.
     */
    @Override
    public void reset() {
        if (mapBoxMap != null) {
            mapBoxMap.clear();
            markerCount = 0;
            Report.reset();
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        // The catch block handles a Mapbox startup Error whose message names eglChooseConfig() by
        // showing a dialog that cannot be dismissed and whose only button closes the activity.
        // Every caught Error is logged with the OS SDK level whether or not the dialog is shown.
        try {
            if (mapView == null) {
                return;
            }
            mapView.onCreate(savedInstance);
            // showMap is restored before getMapAsync so that onMapReady's ShowMapRunnable applies
            // the saved visibility.
            if (savedInstance != null && savedInstance.containsKey(SHOWMAP_KEY)) showMap = savedInstance.getBoolean(SHOWMAP_KEY);
            mapView.getMapAsync(this);
            mapView.addOnDidFinishLoadingStyleListener(this);
        } catch (Error e) {
            if (e.getMessage() != null && e.getMessage().contains("eglChooseConfig()")) {
                int message;
                // KitKat and newer get one explanation string, older releases another.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    message = R.string.egl_kitkat;
                } else {
                    message = R.string.egl_old_version;
                }

                new AlertDialog.Builder(activity)
                        .setTitle(R.string.egl_title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.egl_close, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.finish();
                            }
                        })
                        .create()
                        .show();
            }

            TLog.e(new SolveLiaError.Builder("MapManager", e.getMessage(), e)
                    .addCustomData("OS", String.valueOf(Build.VERSION.SDK_INT))
                    .build());
        }
    }

    /**
     * Needs both the map and its style, because setupMap activates the location component with
     * mStyle. Without location permission it only moves the camera to the fixed default and skips
     * setting up location tracking.
     */
    public void onSignIn() {
        if (mapBoxMap == null || mStyle == null) {
            // Retries every 500 ms, with no limit, until onMapReady has set the map and its style
            // has loaded.
            TMHandler.getInstance().postToUiThreadDelayed(() -> this.onSignIn(), 500L);
            return;
        }

        if (!activity.getPermissionsManager().hasLocationPermissions()) {
            moveToLocation(DEFAULT_DEFAULT_LOCATION);
        } else {
            setupMap();
        }
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {
        mapView.onStart();
    }

    @Override
    public void onResume() {
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the visibility wish is saved here; camera and markers are not.
        outState.putBoolean(SHOWMAP_KEY, showMap);
    }

    @Override
    public void onStop() {
        mapView.onStop();
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
    }

    /** Callback method for mapboxMap - this is a full map object **/
    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        // This is the point after which the null-map guards elsewhere stop short-circuiting.
        this.mapBoxMap = mapboxMap;

        // Show or hide the map
        setMapStyle(MapStyleEnum.STREETS);
        mapView.post(new ShowMapRunnable(showMap));
    }


    /** Sets up the map with all the settings for our purposes  **/
    private void setupMap(){

        // Starts the location component in TRACKING camera mode and COMPASS render mode, applies
        // the zoom limit, enables tilt gestures and hides the logo. It then picks the starting
        // point, registers click listeners and reapplies the current style. A SecurityException
        // from location access is reported and stops the remaining setup steps.
        LocationComponentOptions customLocationComponentOptions = LocationComponentOptions.builder(activity)
                .elevation(5)
                .accuracyAlpha(.6f)
                .accuracyColor(activity.getResources().getColor(R.color.accuracy_ring))
                .build();

        locationComponent = mapBoxMap.getLocationComponent();

        // Activate the location component with the current style
        try {
            locationComponent.activateLocationComponent(activity, mStyle);
            // Enable to make component visible
            locationComponent.setLocationComponentEnabled(true);

            // Set the component's camera mode
            locationComponent.setCameraMode(CameraMode.TRACKING);

            // Set the component's render mode
            locationComponent.setRenderMode(RenderMode.COMPASS);

            // Listen for camera moves
            mapBoxMap.addOnCameraMoveListener(this);
            setMaxZoom();

            UiSettings uiSettings;
            uiSettings = mapBoxMap.getUiSettings();
            uiSettings.setTiltGesturesEnabled(true);
            uiSettings.setLogoEnabled(false);

            LatLng initialLocation;
            activity.getLocationManager();
            Location lastLocation = TMLocationManager.getLocation(activity);

            // A latitude of exactly zero is treated as no usable fix, so defaultLocation is used
            // instead.
            if (lastLocation != null && lastLocation.getLatitude() != 0){
                initialLocation = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                TLog.d(TAG, "Using lastLocation as inital map point: " + lastLocation.toString());
            } else if(defaultLocation != null) {
                initialLocation = defaultLocation;
                TLog.d(TAG, "Using Default Location as initial map point: " + initialLocation.toString());
            } else {
                initialLocation = DEFAULT_DEFAULT_LOCATION;
                TLog.d(TAG, "Using default default location (Wellington) as initial map point");
            }

            moveToLocation(initialLocation);

            // Sends an initial region-changed event with the camera's state right after the move.
            onCameraDidChange(false);

            mapBoxMap.addOnMapClickListener(this);

            mapBoxMap.setOnMarkerClickListener(this);

            // Reapplies the chosen style, so setMapStyle's callback will replace mStyle again.
            setMapStyle(mapStyleEnum);

            updateSafetyBubble();
        } catch (SecurityException e) {
            new SolveLiaError.Builder("MapManager", "need permissions to get location", e)
                    .addTags(ErrorTags.Marker, ErrorTags.JSON)
                    .build()
                    .send();
        }

    }

    /**
     * Uses defaultZoom with tilt and bearing reset to zero. The long animation is started first
     * and the camera is then set directly to the same position.
     */
    private void moveToLocation(LatLng initialLocation){
        LatLng location = new LatLng(initialLocation.getLatitude(), initialLocation.getLongitude());
        CameraPosition position = new CameraPosition.Builder()
                .target(location)
                .zoom(defaultZoom)
                .tilt(0.0)
                .bearing(0.0)
                .build();
        mapBoxFlyIn(position);
        mapBoxMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
    }

    private void mapBoxFlyIn(CameraPosition target){
        // The 8000 ms animation sends a region-changed event when it finishes; cancellation does
        // nothing.
        mapBoxMap.animateCamera(CameraUpdateFactory.newCameraPosition(target), 8000, new MapboxMap.CancelableCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onFinish() {
                onCameraDidChange(false);
            }
        });
    }

    /** Shows or hides the map view **/
    final private class ShowMapRunnable implements Runnable {
        private final boolean show;

        public ShowMapRunnable(boolean show) {
            this.show = show;
        }

        @Override
        public void run() {
            if (show) {
                mapView.setVisibility(View.VISIBLE);
                activity.getViewManager().refreshViews(null);
            } else {
                mapView.setVisibility(View.GONE);
                activity.getViewManager().refreshViews(null);
            }
        }
    }

    /** Possible Return Points From Snap **/
    public class ReportTarget {
        public final LatLng latLng;
        public final Integer shapeID;

        public ReportTarget (LatLng latLng, Integer shapeID) {
            this.latLng = latLng;
            this.shapeID = shapeID;
        }
    }

    /** Gets the ShapeManager which holds all the shapes **/
    public ShapeManager getShapeManager() {
        // Built on first call with the current map, view, activity, a shape factory parsing WKT
        // geometry, and the server request queue. Later calls return the same instance.
        if (shapeManager == null) {
            shapeManager = new ShapeManager(mapBoxMap,
                    mapView,
                    activity,
                    new TMShapeFactory(
                            mapBoxMap,
                            new WKTReader()),
                    ServerAPI.getInstance(activity)
                            .getQueue());
        }
        return shapeManager;
    }

    @Override
    public boolean onTouch(View v, final MotionEvent event) {
        // ACTION_DOWN and ACTION_UP are handled; other actions such as moves pass through without
        // events.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            try {
                new MainMapUserTouchBegan(activity).send();
            } catch (JSONException e) {
                new SolveLiaError.Builder("MapManager", "Error sending event", e)
                        .addTags(ErrorTags.Event, ErrorTags.MainMap, ErrorTags.JSON)
                        .build()
                        .send();
            }
            fingerIsDown = true;
        }
        else if(event.getAction() == MotionEvent.ACTION_UP){
            try {
                new MainMapUserTouchEnded(activity).send();
            } catch (JSONException e) {
                new SolveLiaError.Builder("MapManager", "Error sending event", e)
                        .addTags(ErrorTags.Event, ErrorTags.MainMap, ErrorTags.JSON)
                        .build()
                        .send();
            }
            fingerIsDown = false;
            // Sends the camera state again when the finger lifts, so listeners get the state after
            // a drag.
            onCameraDidChange(false);
        }
        // Returning false leaves the event unconsumed so the map still handles pan and zoom
        // gestures.
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        TLog.v(TAG, "Click marker: "+ marker.getSnippet());

        // If the tapped event cannot be built, focusOnMarker is skipped too, because it comes
        // after send in the same try.
        try {
            new MainMapMarkerTapped(activity, marker).send();
            focusOnMarker(marker);
        } catch (JSONException e) {
            new SolveLiaError.Builder("MapManager", "Error handling Marker Click", e)
                    .addTags(ErrorTags.Marker, ErrorTags.JSON)
                    .build()
                    .send();
        }
        // Returning true consumes the click, so the map does not run its own default marker-click
        // handling.
        return true;
    }

    /**
     * Creates the ShapeManager if needed and notifies it that the map changed.
     *
     * The ShapeManager is only created when app info is loaded, the user is logged in,
     * the app info supports shapes and the map is available.
     */
    private void updateShapeManager() {

        // The creation checks apply only while no ShapeManager exists; once built, it is notified
        // on every camera change even if the user later logs out.
        if (shapeManager == null) {
            AppInfo appInfo = AppInfo.getCurrentAppInfo(activity);
            if (appInfo == null) {
                // no appinfo cant have support for shapes
                return;
            }

            if (!UserInfo.isLoggedIn(activity)) {
                return;
            }

            if (appInfo.getShapeInfo().getSupport().isEmpty()) {
                // dont start shapes if there is no supported shapes
                return;
            }

            if (mapView == null || mapBoxMap == null) {
                // no support for shapes if not showing a map
                return;
            }
        }

        this.getShapeManager().onMapChanged();
    }

    /**
     * Unfocuses the focused marker and passes the clicked point to the view manager so the views
     * can refresh.
     *
     * @param latLng point map was clicked
     * @return if event was consumed
     */
    @Override
    public boolean onMapClick(LatLng latLng) {
        // A tap on empty map clears any marker focus before the views refresh with the tapped
        // point.
        unfocusMarker();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ViewManager.MAP_CLICK_KEY, latLng);
        activity.getViewManager().refreshViews(bundle);
        // Returning false leaves the click unconsumed, so other map-click listeners still receive
        // it.
        return false;
    }

    /**
     * Refreshes the views when the tracking mode changes.
     * @param mode CameraMode to switch too
     */
    public void onMyLocationTrackingModeChange(int mode) {

        // The mode argument is not read; views re-check tracking state through isTracking when
        // they refresh.
        activity.getViewManager().refreshViews(null);
    }

    @Override
    public void locationChanged(Location location) {  }
}
