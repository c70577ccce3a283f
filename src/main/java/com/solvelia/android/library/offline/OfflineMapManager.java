package com.solvelia.android.library.offline;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.TMHandler;
import com.solvelia.android.library.SolveliaServiceManager;
import com.solvelia.android.library.ViewManager;
import com.solvelia.android.library.cordovaplugin.event.offline.AreasReady;
import com.solvelia.android.library.exceptions.EventJsonException;

import java.util.HashSet;

import org.apache.cordova.engine.SolveLiaWebView;
import org.json.JSONException;

/**
 * Shows the map in OfflineActivity by moving the shared web view into it and back again. Most
 * lifecycle hooks do nothing, and area work is delegated to TMOfflineRegionManager.
 */
public class OfflineMapManager implements SolveliaServiceManager {

    private final CordovaActivity cordovaActivity;
    private final TMOfflineRegionManager offlineRegionManager;

    private static final String TAG = "OfflineMapManager";

    // parent of the web view, set when the offline map is shown
    private ViewGroup webViewCordovaActivityParent;

    public OfflineMapManager(CordovaActivity cordovaActivity, TMOfflineRegionManager offlineRegionManager) {
        this.cordovaActivity = cordovaActivity;
        this.offlineRegionManager = offlineRegionManager;
    }

    @Override
    public void networkStateChanged(){
        // no op
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // no op
    }

    @Override
    public void onRestart() {
        // no op
    }

    @Override
    public void onStart() {
        // no op
    }

    @Override
    public void onResume() {
        // no op
    }

    @Override
    public void onPause() {
        // no op
    }

    @Override
    public void onStop() {
        // no op
    }

    @Override
    public void onDestroy() {
        // no op
    }

    @Override
    public void onLowMemory() {
        // no op
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // no op
    }

    @Override
    public void reset() {
        // no op
    }

    public void setup() {
        try {
            // Reports that areas are ready, with an empty set.
            new AreasReady(cordovaActivity, new HashSet<>()).send();
        } catch (JSONException e) {
            EventJsonException.send(TAG, e);
        }
    }

    public void hideMap() {
        // Views are moved between parents here, so this must run on the UI thread.
        cordovaActivity.runOnUiThread(new ShowMapRunnable(false));
    }

    public void showMap() {
        cordovaActivity.runOnUiThread(new ShowMapRunnable(true));
    }

    @Override
    public void locationChanged(Location lastKnownLocation) {
        // ignored
    }

    public LatLng getCenter() {
        // Returns null when no offline activity is alive, whereas OfflineActivity.getCenter
        // returns 0,0 before its map is ready.
        OfflineActivity offlineActivity = OfflineActivity.getInstance();
        if (offlineActivity == null) {
            return null;
        }
        return offlineActivity.getCenter();
    }

    public VisibleRegion getRegion() {
        OfflineActivity offlineActivity = OfflineActivity.getInstance();
        if (offlineActivity == null) {
            return null;
        }
        return offlineActivity.getRegion();
    }

    /**
     * Creates a new area from bounds.
     * @param offlineId id of the area to be created
     * @param latLngBounds bounding box for area to be created
     * @param callback to be called when the area is created
     */
    public void createArea(long offlineId, LatLngBounds latLngBounds, OfflineAreaCreatedCallBack callback) {
        offlineRegionManager.createArea(offlineId, latLngBounds, callback);
    }

    /**
     * Removes local copy of the area with the given id.
     * @param offlineId of the area to remove
     * @param callback to be called after asynchronous operation completes
     */
    public void removeArea(final long offlineId, final OfflineAreaRemovedCallback callback) {
        offlineRegionManager.removeArea(offlineId, callback);
    }

    /**
     * Clears all offline areas
     */
    public void clearAreas() {
        offlineRegionManager.clearAreas();
    }

    /**
     * Gets the status of an area.
     * @param offlineId of the area to describe
     * @param callback to receive the status
     */
    public void getState(long offlineId, OfflineRegion.OfflineRegionStatusCallback callback) {
        offlineRegionManager.getState(offlineId, callback);
    }

    private ViewGroup removeFromParent(View view) {
        // Precondition: the view currently has a parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        parent.removeView(view);
        return parent;
    }

    private final class ShowMapRunnable implements Runnable {
        private final boolean show;

        public ShowMapRunnable(boolean show) {
            this.show = show;
        }

        @Override
        public void run() {
            if (show) {
                SolveLiaWebView webView = cordovaActivity.getWebView();
                // The web view is detached before the activity starts, because
                // OfflineActivity.onCreate adds it to its own layout.
                webViewCordovaActivityParent = removeFromParent(webView);
                Intent intent = new Intent(cordovaActivity, OfflineActivity.class);
                cordovaActivity.startActivity(intent);
                // no transition animation
                cordovaActivity.overridePendingTransition(0, 0);
            } else {
                SolveLiaWebView webView = cordovaActivity.getWebView();
                // Requires an earlier showMap, which stored the parent to restore into. The web
                // view is back in that parent before the activity finishes.
                removeFromParent(webView);
                webViewCordovaActivityParent.addView(webView);

                OfflineActivity offlineActivity = OfflineActivity.getInstance();
                // The activity may already have been collected, in which case there is nothing to
                // finish.
                if (offlineActivity != null) {
                    offlineActivity.finish();
                }
            }

            final Bundle extras = new Bundle();
            // Tells the view manager whether the offline map is now displayed.
            extras.putBoolean(ViewManager.OFFLINE_MAP_KEY, show);

            // refresh the views now and again after a short delay
            Runnable refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    cordovaActivity.getViewManager().refreshViews(extras);
                }
            };

            // Runs once now and again 300 ms later, so the views are refreshed a second time after
            // the web view move and the activity switch.
            refreshRunnable.run();
            TMHandler.getInstance().postToUiThreadDelayed(refreshRunnable, 300);
        }
    }

}
