/*
 * Shows a full-screen Mapbox map under the app's shared web view. On create it moves the Cordova
 * activity's web view into its own layout and places the map view between a top margin and a
 * bottom margin. Taps in those top and bottom bands are routed to the web view, and all other taps
 * go to the map. Camera changes and style toggles are sent to the web layer as events. A static
 * weak reference to the most recently constructed instance lets other code read the map centre and
 * the visible region. Each lifecycle callback is forwarded to the MapView.
 */
package com.solvelia.android.library.offline;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Projection;
import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.MapManager;
import com.solvelia.android.library.MapStyleEnum;
import com.solvelia.android.library.cordovaplugin.event.RegionDidChange;
import com.solvelia.android.library.cordovaplugin.event.RegionWillChange;
import com.solvelia.android.library.cordovaplugin.event.offline.MapStyle;
import com.solvelia.android.library.exceptions.EventJsonException;
import com.solvelia.android.library.exceptions.SolveLiaError;

import java.lang.ref.WeakReference;

import org.apache.cordova.engine.SolveLiaWebView;
import org.json.JSONException;

import solvelia.com.library.android.cordova.R;

public class OfflineActivity extends Activity implements View.OnTouchListener, MapView.OnCameraWillChangeListener, MapView.OnCameraDidChangeListener {

    private static final String TAG = "OfflineMapManager";

    private static final int PADDING_BOTTOM_DP = 80;
    private static final int PADDING_TOP_DP = 44;
    private static final int BAR_EXTRA_TAP_SPACE_DP = 5;
    private SolveLiaWebView webView;
    private ImageButton offlineStyleButton;

    private volatile boolean fingerIsDown;
    private CordovaActivity cordovaActivity = CordovaActivity.getInstance();
    private MapView mapView;
    private MapboxMap mapBoxMap;
    private MapStyleEnum mapStyleEnum = MapStyleEnum.STREETS;
    /**
     * Holds null until an instance is constructed, and again once that instance has been garbage
     * collected. Callers of getInstance must handle null.
     */
    private static WeakReference<OfflineActivity> instance = new WeakReference<OfflineActivity>(null);

    public OfflineActivity() {
        instance = new WeakReference<OfflineActivity>(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.offline_activity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }

        ViewGroup offlineLayout = findViewById(R.id.offline_layout);

        webView = cordovaActivity.getWebView();
        // The web view must have no parent here, or addView throws. OfflineMapManager removes it
        // from its old parent before it starts this activity.
        offlineLayout.addView(webView);

        mapView = findViewById(R.id.offline_mapview);
        // The async map callback ends up in setMapStyleEnum, which uses offlineStyleButton. That
        // button is assigned a few lines below.
        configureMapView(mapView, savedInstanceState);

        offlineStyleButton = offlineLayout.findViewById(R.id.offline_style_button);
        offlineStyleButton.bringToFront();
        offlineStyleButton.setOnClickListener(view -> onOfflineStyleButtonClick());

        // The order matters: the map is raised above the web view, and then the style button is
        // raised above the map.
        mapView.bringToFront();
        offlineStyleButton.bringToFront();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Both cutoffs are in dp. For example, with a 72 px status bar at density 3, the top
        // cutoff is 24 + 44 + 5 = 73 dp. On a 1920 px screen, the bottom cutoff is 640 - 80 = 560
        // dp. A tap at 600 dp therefore goes to the web view.
        float topCutoff = pixelsToDp(statusBarHeight()) + PADDING_TOP_DP + BAR_EXTRA_TAP_SPACE_DP;
        float bottomCutoff = pixelsToDp(screenHeight()) - PADDING_BOTTOM_DP;
        boolean onWeb = false;
        // The cutoffs are screen positions, so the tap is read on the screen, not on the map view.
        float tappedY = pixelsToDp(motionEvent.getRawY());

        // we can use the full area of the activity, but the buttons should have priority over the
        // mapview so first check where the user has tapped so we can decide whether to pass the
        // touch event to the map, or the web view
        if (tappedY < topCutoff || tappedY > bottomCutoff) {
            // The web view fills the layout from its top, so the map view's event is moved down by
            // the map's top margin for it, and back.
            motionEvent.offsetLocation(0, view.getTop());
            // The web view receives the whole gesture stream for taps in the bands.
            webView.onTouchEvent(motionEvent);
            motionEvent.offsetLocation(0, -view.getTop());
            onWeb = true;
        }

        // Returning false lets the map handle the gesture itself. When the finger lifts, a
        // region-did-change event is also sent, because a drag can move the camera.
        if (!onWeb) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                fingerIsDown = true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                fingerIsDown = false;
                onCameraDidChange(false);
            }
            return false;
        } else {
            // Returning true consumes the event, so the map does not also pan on a tap meant for
            // the bars.
            return true;
        }
    }

    public static OfflineActivity getInstance() {
        return instance.get();
    }

    /**
     * Finishes without a transition animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    private int dpToPixels(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 44 dp at density 2.625 is 115.5, which becomes
        // 116. This uses the activity's density, while pixelsToDp uses the system density.
        return (int) (dp * scale + 0.5f);
    }

    private int pixelsToDp(float pixels) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Truncates: 100 px at density 3 gives 33 dp.
        return (int) (pixels / scale);
    }

    private int screenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    private int statusBarHeight() {
        Rect rectangle = new Rect();
        Window window = getWindow();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rectangle);
        // The top of the visible display frame is the height taken by the status bar when it is
        // shown.
        return rectangle.top;
    }

    private void configureMapView(MapView mapView, Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        // The map is stored before prepareMap runs, so the style calls inside prepareMap have a
        // map to act on.
        mapView.getMapAsync(mapboxMap -> {
            mapBoxMap = mapboxMap;
            prepareMap(mapboxMap);
            // Applies the current style, which is STREETS unless prepareMap copied another style
            // from the main map.
            mapboxMap.setStyle(mapStyleEnum.getUrl(this));
        });
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mapView.getLayoutParams();
        // These margins use the same dp constants as the cutoffs in onTouch, so the tap bands line
        // up with the map's edges.
        layoutParams.setMargins(0, dpToPixels(PADDING_TOP_DP), 0, dpToPixels(PADDING_BOTTOM_DP));
        mapView.setLayoutParams(layoutParams);
        mapView.setOnTouchListener(this);
        mapView.addOnCameraWillChangeListener(this);
        mapView.addOnCameraDidChangeListener(this);
        mapView.setDuplicateParentStateEnabled(true);
    }

    private void prepareMap(MapboxMap map) {
        MapManager mapManager = cordovaActivity.getMapmanager();
        // Copies the target and zoom of the main map's camera and resets bearing and tilt to 0. If
        // the main map is null, an error is sent and the camera and style stay at their defaults.
        MapboxMap mapboxMap = mapManager.getMapBoxMap();
        if (mapboxMap == null) {
            new SolveLiaError.Builder().setTag(TAG).setMessage("mapboxmap is null").build().send();
            return;
        }
        CameraPosition currentPosition = mapboxMap.getCameraPosition();
        setMapStyleEnum(mapManager.getMapStyleEnum());
        CameraPosition newCameraPosition = new CameraPosition.Builder().bearing(0).target(currentPosition.target).zoom(currentPosition.zoom).tilt(0).build();
        map.setCameraPosition(newCameraPosition);
        try {
            new MapStyle(cordovaActivity, mapStyleEnum).send();
        } catch (JSONException e) {
            EventJsonException.send(TAG, e);
        }
    }

    public LatLng getCenter() {
        if (mapBoxMap == null){
            // Before the map is ready, this returns (0, 0) instead of null, while getRegion
            // returns null in the same case.
            return new LatLng(0,0);
        }
        CameraPosition currentPosition = mapBoxMap.getCameraPosition();
        return currentPosition.target;
    }

    public VisibleRegion getRegion() {
        if (mapBoxMap != null) {
            Projection projection = mapBoxMap.getProjection();
            return projection.getVisibleRegion();
        } else {
            return null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The activity finishes first, and then the web view navigates back one page.
        webView.goBack();
    }

    private void onOfflineStyleButtonClick() {
        if (mapBoxMap == null) {
            return;
        }

        // Toggles between the two styles. Any style other than STREETS switches to STREETS.
        if (mapStyleEnum == MapStyleEnum.STREETS) {
            setMapStyleEnum(MapStyleEnum.SATELLITE);
        } else {
            setMapStyleEnum(MapStyleEnum.STREETS);
        }
    }

    private void setMapStyleEnum(MapStyleEnum style) {
        mapStyleEnum = style;
        // The button shows the icon of the style that a tap would switch to, so STREETS shows the
        // satellite image.
        int styleDrawable = mapStyleEnum == MapStyleEnum.STREETS ? R.drawable.style_satellite3x : R.drawable.style_streets3x;
        offlineStyleButton.setImageDrawable(ContextCompat.getDrawable(OfflineActivity.this, styleDrawable));
        mapBoxMap.setStyle(mapStyleEnum.getUrl(this));
        try {
            new MapStyle(cordovaActivity, mapStyleEnum).send();
        } catch (JSONException e) {
            EventJsonException.send(TAG, e);
        }
        // Refreshes the views with no extras after each style change, and the style event is also
        // sent to the web layer.
        cordovaActivity.getViewManager().refreshViews(null);
    }

    @Override
    public void onCameraWillChange(boolean animated) {
        // The compass is updated as the camera begins to move, and the web layer is told that the
        // offline region is about to change.
        cordovaActivity.getViewManager().updateCompass();
        try {
            new RegionWillChange(cordovaActivity, RegionDidChange.MODE_OFFLINE).send();
        } catch (JSONException e) {
            EventJsonException.send(TAG, e);
        }
    }

    @Override
    public void onCameraDidChange(boolean animated) {
        // Called by the map and also from onTouch when a finger lifts. It updates the compass and
        // sends the region-did-change event in offline mode.
        cordovaActivity.getViewManager().updateCompass();
        try {
            new RegionDidChange(cordovaActivity, RegionDidChange.MODE_OFFLINE).send();
        } catch (JSONException e) {
            EventJsonException.send(TAG, e);
        }
    }
}
