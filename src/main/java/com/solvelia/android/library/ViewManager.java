/*
 * Owns the map screen's overlay controls and keeps them in step with map visibility, server
 * availability and events. onCreate builds the views in a fixed order, and every later refresh,
 * pause, reset and state save walks that list in the same order. refreshViews reads the map and
 * server state on the calling thread. It then updates the risk banner spacing and every view on
 * the UI thread, with optional extras such as a new location. The string keys name Bundle entries
 * under a shared prefix.
 */
package com.solvelia.android.library;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.solvelia.android.library.net.AppState;
import com.solvelia.android.library.utils.TLog;
import com.solvelia.android.library.views.BackToLocationButton;
import com.solvelia.android.library.views.CompassButton;
import com.solvelia.android.library.views.FeedButton;
import com.solvelia.android.library.views.LayersButton;
import com.solvelia.android.library.views.MakeReportButton;
import com.solvelia.android.library.views.OfflineModeBar;
import com.solvelia.android.library.views.OfflineReportButton;
import com.solvelia.android.library.views.SearchButton;
import com.solvelia.android.library.views.SettingsButton;
import com.solvelia.android.library.views.SolveLiaViewState;

import java.util.ArrayList;

import solvelia.com.library.android.cordova.R;

// This should probably be called something else, very much like view controller
public class ViewManager implements SolveliaServiceManager {

    private final CordovaActivity activity;
    public static final String KEY_BASE = "com.solvelia.bundle.buttonmanager";

    public static final String SEARCH_ACTIVE_KEY = KEY_BASE + ".search_show";
    public static final String SEARCH_PARAMS_KEY = KEY_BASE + ".search_params";
    public static final String LOCATION_CHANGE_KEY = KEY_BASE + ".location_change";
    public static final String UNREAD_KEY = KEY_BASE + ".unread";
    public static final String STATE_KEY = KEY_BASE + ".state";
    public static final String OFFLINE_MAP_KEY = KEY_BASE + ".offline_map_displayed";
    public static final String OFFLINE_COUNT_KEY = KEY_BASE + ".offline_report_count";
    /**
     * Unlike the other keys, this one carries no KEY_BASE prefix.
     */
    public static final String PENDING_CHANGES_QUEUE = "pending_changes_queue";
    public static final String OFFLINE_TEXT_KEY = KEY_BASE + ".ofline_text";
    public static final String MAINTENANCE_TEXT_KEY = KEY_BASE + ".maintenance_text";
    public static final String MAP_CLICK_KEY = KEY_BASE + ".map_click";
    private static final String TAG = "ViewManager";
    private static final float RISK_BANNER_TOP_MARGIN = 15;
    private final ArrayList<SolveLiaViewState> views = new ArrayList<>();
    /**
     * Measured in density-independent units. A value of 0 means no banner, and
     * updateRiskBannerHeight then collapses both the spacer's height and its top margin.
     */
    private float riskBannerHeight = 0;
    private CompassButton compassButton;
    private MakeReportButton makeReportButton;

    public ViewManager(CordovaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The list order set here is the order in which views are updated, paused, reset and
        // saved.
        views.add(new BackToLocationButton(activity, bundle));
        views.add(new FeedButton(activity, bundle));
        views.add(new SettingsButton(activity, bundle));
        views.add(new LayersButton(activity, bundle));
        views.add(new SearchButton(activity, bundle));
        views.add(new OfflineModeBar(activity, bundle));
        views.add(new OfflineReportButton(activity, bundle));
        // The compass and report buttons are also kept in fields, so updateCompass and
        // getMakeReportButton can reach them without searching the list. Both stay null until
        // onCreate runs.
        compassButton = new CompassButton(activity, bundle);
        views.add(compassButton);
        makeReportButton = new MakeReportButton(activity, bundle);
        views.add(makeReportButton);
    }

    @Override
    public void onDestroy() {
        // No Action
    }

    @Override
    public void onLowMemory() {
        // No Action
    }

    @Override
    public void onRestart() {
        // No Action
    }

    @Override
    public void onStart() {
        // No Action
    }

    @Override
    public void onResume() {
        refreshViews(null);
    }

    @Override
    public void onPause() {
        for (SolveLiaViewState view : views) {
            view.onPause();
        }
    }

    @Override
    public void onStop() {
        // No Action
    }

    @Override
    public void reset() {
        // The resets and the follow-up refresh run together on the UI thread, so views are
        // refreshed only after all of them have been reset.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (SolveLiaViewState view : views) {
                    view.reset();
                }
                refreshViews(null);
            }
        });

    }

    public void refreshViews(final Bundle extras) {
        long start = System.currentTimeMillis();
        logRefresh(extras);
        // Both flags are captured before posting, so every view in one pass sees the same values
        // even if the state changes before the runnable runs.
        final boolean isShown = activity.getMapmanager().isShown();
        final boolean isOnline = AppState.getInstance().isServerAvailable();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateRiskBannerHeight();

                for (SolveLiaViewState view : views) {
                    view.update(isShown, isOnline, extras);
                }
            }
        });
        // runOnUiThread runs the work at once when already on the UI thread and otherwise only
        // posts it. This timing therefore includes the view updates only in the first case, and
        // anything over 50 ms logs a warning.
        if (System.currentTimeMillis() - start > 50) {
            TLog.w(TAG, "RefreshViews took: " + (System.currentTimeMillis() - start) + "ms");
        }
    }

    public void updateCompass() {
        final boolean isShown = activity.getMapmanager().isShown();
        final boolean isOnline = AppState.getInstance().isServerAvailable();

        if (isShown)
            activity.runOnUiThread(() -> compassButton.update(isShown, isOnline, null));

    }

    public MakeReportButton getMakeReportButton() {
        return makeReportButton;
    }

    @Override
    public void locationChanged(Location location) {
        Bundle bundle = new Bundle();
        // Views receive the new location under LOCATION_CHANGE_KEY in the refresh extras.
        bundle.putParcelable(LOCATION_CHANGE_KEY, location);

        refreshViews(bundle);
    }

    @Override
    public void networkStateChanged() {
        refreshViews(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        for (SolveLiaViewState view : views) {
            view.onSaveInstanceState(outState);
        }
    }

    private void logRefresh(Bundle extras) {
        try {
            TLog.d(TAG, "Refreshing Views");
            if (extras == null) {
                TLog.v(TAG, "No Extras");
            } else {
                for (String key : extras.keySet()) {
                    // A null value in the extras makes toString throw; the catch logs it, so the
                    // refresh still goes ahead.
                    TLog.v(TAG, "\t" + key + ": " + extras.get(key).toString());
                }
            }
        } catch (NullPointerException e) {
            TLog.e(TAG, e);
        }
    }

    private void updateRiskBannerHeight() {
        final float density = activity.getResources().getDisplayMetrics().density;

        final RelativeLayout mainView = activity.findViewById(R.id.mainview);
        final View riskBanner = activity.findViewById(R.id.risk_banner_space);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) riskBanner.getLayoutParams();
        // Converts dp to pixels: with density 2 and a height of 40, the margin is 30 px and the
        // height 80 px; a height of 0 gives 0 for both.
        params.topMargin = (int) (riskBannerHeight != 0 ? RISK_BANNER_TOP_MARGIN * density : 0);
        params.height = (int) (riskBannerHeight * density);
        mainView.updateViewLayout(riskBanner, params);
    }

    public void setRiskBannerHeight(float riskBannerHeight) {
        this.riskBannerHeight = riskBannerHeight;
        // Refreshing reapplies the banner layout through updateRiskBannerHeight and updates the
        // views.
        refreshViews(null);
    }
}
