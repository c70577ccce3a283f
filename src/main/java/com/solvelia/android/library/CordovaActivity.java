/*
 * Hosts the Cordova web view inside the mainview layout and builds a set of native service
 * managers in onCreate. Lifecycle, connectivity and location events are passed on to those
 * managers. Manager onResume runs on a delay, while connectivity and location events reach the
 * managers on a background executor. The activity also keeps the most recent launch intent, tracks
 * the online and wifi state under a lock, and publishes itself through a static weak reference for
 * code that has no activity at hand.
 */
package com.solvelia.android.library;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineProvider;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.solvelia.android.library.annotations.Report;
import com.solvelia.android.library.cache.TMDataProviderAdapter;
import com.solvelia.android.library.cordovaplugin.event.LocationUpdate;
import com.solvelia.android.library.exceptions.ExceptionHandler;
import com.solvelia.android.library.net.AppState;
import com.solvelia.android.library.net.ServerAPI;
import com.solvelia.android.library.offline.OfflineMapManager;
import com.solvelia.android.library.offline.TMOfflineRegionManager;
import com.solvelia.android.library.permissions.PermissionsManager;
import com.solvelia.android.library.receivers.SolveLiaBroadcastReceiver;
import com.solvelia.android.library.utils.BackGroundThreadExecutor;
import com.solvelia.android.library.utils.FirstRunCheckerForBle;
import com.solvelia.android.library.utils.ModuleUtils;
import com.solvelia.android.library.utils.TLog;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.engine.SolveLiaWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

import solvelia.com.library.android.cordova.R;

/**
 * Hosts the Cordova web view and the native managers. Each lifecycle callback is forwarded to
 * every SolveliaServiceManager in serviceManagers.
 */
public abstract class CordovaActivity extends org.apache.cordova.CordovaActivity
    implements ActivityCompat.OnRequestPermissionsResultCallback, TMLocationManager.OnLocationChangeCallback {

    public static final String INTENT_LAUNCH_CAUSE_KEY = "ca_launch_cause";
    public static final int LAUNCH_CAUSE_UNKNOWN = 0;
    public static final int LAUNCH_FROM_NOTIFICATION = 1;
    /**
     * A HashSet does not keep insertion order, so managers receive each callback in no fixed
     * order. The location manager joins the set later than the others when permission has to be
     * asked for.
     */
    private final Set<SolveliaServiceManager> serviceManagers = new HashSet<>();
    private SolveLiaWebView webView;

    private RelativeLayout.LayoutParams params;

    /**
     * volatile makes a callback set on one thread visible to readers on other threads.
     */
    private volatile CallbackContext cordovaCallback;

    private TMLocationManager locationManager;
    private PermissionsManager permissionsManager;
    private MapManager mapManager;
    private ViewManager viewManager;
    private OfflineMapManager offlineManager;
    private SignatureCanvasManager signatureCanvasManager;

    private SolveLiaBroadcastReceiver receiver;

    /**
     * Guards isWifiMode, which connectivityChanged writes and isWifiMode() reads from different
     * threads.
     */
    private final Object connectivityLock = new Object();
    private boolean isInitialConnectivityCheck = true;
    private boolean isWifiMode;
    /**
     * Points at the most recently constructed activity. It is held weakly so a finished activity
     * can still be garbage collected, and get then returns null.
     */
    public static WeakReference<CordovaActivity> instance;


    public CordovaActivity() {
        instance = new WeakReference<>(this);
    }

    public static CordovaActivity getInstance() {
        return instance.get();
    }

    private Intent lastLaunchIntent = null;
    private MapboxMap mapboxMap;
    /**
     * Created during construction, so the Handler uses that thread's looper and the delayed resume
     * work runs there.
     */
    private final Handler resumeHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onNewIntent replaces this value, and clearLaunchIntent empties it.
        lastLaunchIntent = getIntent();
        Mapbox.getInstance(this, getString(R.string.mapbox_token));

        // The content view has to be set first, because createViews and SignatureCanvasManager
        // both look up R.id.mainview in this layout.
        setContentView(R.layout.cordova_activity);

        loadUrl(launchUrl);

        permissionsManager = new PermissionsManager(this);
        // The callback ignores the grant result, so addLocation runs either way. It runs after the
        // onCreate loop below, so the late location manager gets its onCreate here, and
        // getLocationManager returns null until then.
        if (!permissionsManager.hasLocationPermissions()) {
            permissionsManager.requestLocationPermission((permissionsToRequest, granted) -> {
                addLocation();
                locationManager.onCreate(savedInstanceState);
            });
        } else {
            addLocation();
        }

        mapManager = new MapManager(this);
        viewManager = new ViewManager(this);
        offlineManager = new OfflineMapManager(this, new TMOfflineRegionManager(this));
        signatureCanvasManager = new SignatureCanvasManager(this);
        // NotificationBroadcastReceiver is treated as a manager, so its onCreate and onDestroy
        // register and unregister its receiver together with this activity's lifecycle.
        serviceManagers.addAll(Arrays.asList(
                permissionsManager,
                mapManager,
                viewManager,
                offlineManager,
                signatureCanvasManager,
                new NotificationBroadcastReceiver(this)
        ));

        // The location manager takes part in this loop only when permission was already held and
        // addLocation ran above.
        for (SolveliaServiceManager solveliaServiceManager : serviceManagers) {
            solveliaServiceManager.onCreate(savedInstanceState);
        }
    }

    /**
     * Builds the location manager on the best engine available to this device, with this activity
     * as its context and as its OnLocationChangeCallback. It then adds the manager to the set so
     * later lifecycle events reach it.
     */
    private void addLocation() {
        LocationEngine locationEngine = LocationEngineProvider.getBestLocationEngine(this);
        locationManager = new TMLocationManager(new LocationUpdate.Factory(this),
            this,
            locationEngine,
            ExceptionHandler.ForApplication.instance,
            this
        );
        serviceManagers.add(locationManager);
    }

    @Override
    protected CordovaWebViewEngine makeWebViewEngine() {
        // Wrapping a SolveLiaWebView here makes appView.getView() return that type, which
        // createViews casts to.
        return new SystemWebViewEngine(new SolveLiaWebView(this), preferences);
    }

    @Override
    public void createViews() {
        // The web view fills the mainview layout.
        webView = (SolveLiaWebView) appView.getView();

        params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setId(R.id.solvelia_web_view);
        webView.setLayoutParams(params);

        ViewGroup parent = findViewById(R.id.mainview);
        parent.addView(webView);

        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.requestFocusFromTouch();
        // The web view's elevation of 15 is lower than the Z of 100 that
        // SignatureCanvasManager.activate gives its canvas, so the canvas draws on top until
        // deactivate resets it to 0.
        webView.setElevation(15);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (SolveliaServiceManager solveliaServiceManager : serviceManagers) {
            solveliaServiceManager.onRestart();
        }
        // Each restart also starts the report download service.
        ModuleUtils.getInstance(this).startReportDownloadService(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Manager onResume runs 4000 ms after the activity resumes; onPause cancels it if it has
        // not run yet.
        resumeHandler.postDelayed(() -> {
            // The first-run check and the credential handoff run in the same delayed pass, just
            // before the managers resume.
            FirstRunCheckerForBle.checkFirstRunAfterUpdate(getApplicationContext());
            FirstRunCheckerForBle.passCredentialsToObsidian(getApplicationContext());
            for (SolveliaServiceManager solveliaServiceManager : serviceManagers) {
                solveliaServiceManager.onResume();
            }
        }, 4000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (SolveliaServiceManager solveliaServiceManager : serviceManagers) {
            solveliaServiceManager.onStart();
        }
        // Runs on a background executor, so the cache lookup and the clear stay off the main
        // thread.
        BackGroundThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Clear the request cache once; the stored flag keeps it from running again.
                TMDataProviderAdapter dataProvider = TMDataProviderAdapter.DefaultImpl.instance;
                String clearCacheSetting = dataProvider.getCacheItem(CordovaActivity.this, "clear_cache");
                // An unset value (null) or any value other than "true" clears the request cache
                // once. Storing "true" afterwards skips the clear on every later start.
                if (clearCacheSetting == null || !clearCacheSetting.equals("true")) {
                    ServerAPI.getInstance(CordovaActivity.this).getQueue().getCache().clear();
                    dataProvider.setCacheItem(CordovaActivity.this, "clear_cache", "true");
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (SolveliaServiceManager solveliaServiceManager : serviceManagers) {
            solveliaServiceManager.onStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing null removes every pending post on resumeHandler. A pause within 4000 ms of a
        // resume means the managers get onPause without having had that round's onResume.
        resumeHandler.removeCallbacksAndMessages(null);
        for (SolveliaServiceManager serviceManager : serviceManagers) {
            serviceManager.onPause();
        }
        // The background location service is started on every pause.
        ModuleUtils.getInstance(this).startBackgroundLocationService(this);
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (SolveliaServiceManager solveliaServiceManager : serviceManagers) {
            solveliaServiceManager.onLowMemory();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Only calls super; the one-argument overload further down is the one that passes the
        // state to the managers.
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        for (SolveliaServiceManager solveliaServiceManager : serviceManagers) {
            solveliaServiceManager.onDestroy();
        }

        // receiver is set only by registerNetworkReceiver, so it is unregistered only if that
        // method ran. Nulling it stops a second unregister.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        Report.reset();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only lastLaunchIntent changes here and getIntent() still returns the intent from
        // creation, so the newest intent has to be read through getLastLaunchIntent.
        this.lastLaunchIntent = intent;
    }

    public void clearLaunchIntent() {
        // getLastLaunchIntent returns null from here until the next onNewIntent.
        lastLaunchIntent = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (SolveliaServiceManager solveliaServiceManager : serviceManagers) {
            solveliaServiceManager.onSaveInstanceState(outState);
        }
    }

    public Intent getLastLaunchIntent() {
        return lastLaunchIntent;
    }

    public void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new SolveLiaBroadcastReceiver(this);
        registerReceiver(receiver, filter);
        TLog.d(TAG, "Broadcast Receiver set up");

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The check runs once straight away, so the state is set without waiting for the first
        // broadcast.
        connectivityChanged(connectivityManager);
    }

    public void connectivityChanged(ConnectivityManager connectivityManager) {
        TLog.d(TAG, "Connectivity Change Broadcast");
        //always check if we have internet, switch to offline mode and send off appropriate notification

        final NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        final NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        boolean didChange = false;

        // The previous state comes from AppState and from isWifiMode, and the comparison below is
        // made against these values.
        boolean beforeOnline = !AppState.getInstance().isOffline();
        boolean beforeWifi = isWifiMode;

        // Wifi connected gives online; otherwise online needs the mobile network to exist and be
        // connected. Example: wifi off and no mobile network gives offline, with currentWifiState
        // false.
        boolean currentOnlineState = wifiNetwork.isConnected() || (mobileNetwork != null && (wifiNetwork.isConnected() || mobileNetwork.isConnected()));
        boolean currentWifiState = wifiNetwork.isConnected();

        // AppState is written on every call, even when nothing changed.
        AppState.getInstance().setState(AppState.State.OFFLINE, !currentOnlineState, this);
        synchronized (connectivityLock) {
            // Example: moving from wifi to mobile data keeps online true on both sides, but wifi
            // goes from true to false, so didChange is true and isWifiMode becomes false.
            didChange = beforeOnline != currentOnlineState || beforeWifi != currentWifiState;
            if (didChange) {
                isWifiMode = currentWifiState;
            }
        }

        // Services are only notified when the online or wifi state changed.
        if (didChange) {
            notifyConnectivityChanged();
        }
    }

    public void notifyConnectivityChanged() {
        TLog.d(TAG, "Network state has changed");
        // Managers get networkStateChanged on AsyncTask's background executor, not on the calling
        // thread.
        AsyncTask.execute(new Runnable() {
            public void run() {
                TLog.d(TAG, "Connectivity state change, notifiying services");
                for (final SolveliaServiceManager solveliaServiceManager : serviceManagers) {
                    solveliaServiceManager.networkStateChanged();
                }
            }
        });
    }


    @Override
    public void onLocationChange(final Location location) {
        // Location updates reach the managers on the same background executor as connectivity
        // changes.
        AsyncTask.execute(new Runnable() {
            public void run() {
                TLog.d(TAG, "Location change, notifiying services");
                for (final SolveliaServiceManager solveliaServiceManager : serviceManagers) {
                    solveliaServiceManager.locationChanged(location);
                }
            }
        });
    }


    public void reset() {
        for (SolveliaServiceManager solveliaServiceManager : serviceManagers) {
            solveliaServiceManager.reset();
        }
    }

    @Override
    public void onRequestPermissionsResult(
        int requestCode,
        @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        // The permissions manager gets the result first; Cordova's super handling runs only when
        // it reports the result as not processed.
        boolean processed = permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!processed) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void setCordovaCallback(CallbackContext cordovaCallback) {
        this.cordovaCallback = cordovaCallback;
    }

    public boolean isWifiMode() {
        // The read is taken under the same lock as the write in connectivityChanged.
        synchronized (connectivityLock) {
            return isWifiMode;
        }
    }

    /* --------------
     *      Accessors
     * -------------- */
    public SolveLiaWebView getWebView() {
        return webView;
    }

    public CallbackContext getCordovaCallback() {
        return this.cordovaCallback;
    }

    public ViewManager getViewManager() {
        return viewManager;
    }

    public PermissionsManager getPermissionsManager() {
        return permissionsManager;
    }

    public MapManager getMapmanager() {
        return mapManager;
    }

    public OfflineMapManager getOfflineManager() {
        return offlineManager;
    }

    public TMLocationManager getLocationManager() {
        return locationManager;
    }

    public SignatureCanvasManager getSignatureCanvasManager() {
        return signatureCanvasManager;
    }
}
