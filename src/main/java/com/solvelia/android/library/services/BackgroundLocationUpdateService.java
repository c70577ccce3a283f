/*
 * Foreground service that tracks the device with the fused location provider and reports positions
 * to the server. onCreate connects a GoogleApiClient. Once connected, and with a location
 * permission, updates reach mLocationCallback, which calls updateAPI for the first fix and
 * afterwards only after moving more than 1000 m from the last position the server accepted.
 * updateAPI sends a HEAD request carrying the position in an X-Geolocation header on a shared
 * background thread, and records mLastLocation on HTTP 200. onCreate and onStartCommand both check
 * shouldRun, so nothing is tracked unless the brand is a safety app; subclasses supply the
 * notification channel id.
 */
package com.solvelia.android.library.services;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.solvelia.android.library.info.AppInfo;
import com.solvelia.android.library.info.BrandInfo;
import com.solvelia.android.library.info.UserInfo;
import com.solvelia.android.library.net.ServerAPI;
import com.solvelia.android.library.utils.BackGroundThreadExecutor;
import com.solvelia.android.library.utils.ModuleUtils;
import com.solvelia.android.library.utils.TLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import solvelia.com.library.android.cordova.R;

public abstract class BackgroundLocationUpdateService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public static final String TAG = "BckgdLocationUpdSrvc";
    /**
     * Built in onCreate and disconnected in onDestroy; its callbacks drive starting and stopping
     * location updates.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Balanced-power request that only delivers updates after 1000 m of movement; built in the
     * constructor so onConnected can use it directly.
     */
    private LocationRequest mRequest;
    /**
     * Meters, used both as the request's smallest displacement and as the resend threshold in
     * mLocationCallback.
     */
    public static final float MIN_DISTANCE_BEFORE_UPDATING_API = 1000;
    /**
     * Set only in onConnected after the permission check, so it stays null if the client never
     * connects or permission is missing; the null checks below cover that.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Last location the server answered 200 for. It is written on the background executor in
     * updateAPI and read in the location callback.
     */
    private Location mLastLocation;

    // For 'SDK_INT >= Build.VERSION_CODES.O' -- Notification Channels
    public static final int IMPORTANCE = NotificationManager.IMPORTANCE_LOW;
    /**
     * Applies on builds before O; from O on, the channel's IMPORTANCE governs how the notification
     * is shown.
     */
    public static final int PRIORITY = Notification.PRIORITY_LOW;


    public BackgroundLocationUpdateService() {
        super();
        mRequest = new LocationRequest().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setSmallestDisplacement(MIN_DISTANCE_BEFORE_UPDATING_API);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The notification is built and startForeground called before shouldRun is checked. A
        // service started with startForegroundService must enter the foreground promptly, even
        // when it is about to stop.
        Notification notification =
                getNotificationBuilder()
                        .setSmallIcon(ModuleUtils.getInstance(this).getNotificationSmallIcon())
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), ModuleUtils.getInstance(this).getAppIcon()))
                        .setColor(getResources().getColor(getResources()
                                .getIdentifier("royal", "color", getPackageName())))
                        .setContentTitle(ModuleUtils.getInstance(this).getServiceNoteTitle(this))
                        .setContentText(ModuleUtils.getInstance(this).getServiceNoteText(this))
                        .setVisibility(Notification.VISIBILITY_SECRET)
                        .setPriority(PRIORITY)
                        .setOngoing(true)
                        .setContentIntent(getIntent())
                        .build();

        // Notification id 1 belongs to this service; stopForeground(true) below removes it again.
        startForeground(1,notification);

        // When tracking is not wanted, the service leaves the foreground, drops the notification
        // and stops; START_NOT_STICKY keeps the system from recreating it.
        if (!shouldRun()){
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }

        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // onCreate runs before onStartCommand, so when shouldRun is false no client or schedule is
        // set up, and onStartCommand then stops the service.
        if (!shouldRun()) {
            return;
        }

        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }

        // connect is asynchronous; location updates are only requested once onConnected runs.
        mGoogleApiClient.connect();

        // The same schedule start is also done by SolveliaOnDeviceBoot after a reboot.
        ModuleUtils.getInstance(this).startSchedule(this);

    }


    @Override
    public void onDestroy() {
        // Removing the callback stops further locations from reaching updateAPI after the service
        // is gone.
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);

        }
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    @SuppressWarnings({"MissingPermission"})
    public void onConnected(Bundle connectionHint) {

        // Either fine or coarse permission is enough. With neither, the service stays in the
        // foreground but requests no updates.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "NO LOCATION PERMS");
            return;
        }
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Results are delivered on the looper of the thread running onConnected.
        mFusedLocationClient.requestLocationUpdates(mRequest, mLocationCallback, Looper.myLooper());
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Updates stay removed until onConnected runs again and requests them anew.
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }



    /**
     * On O and later a notification needs a channel, so the channel is created first when missing
     * and its id passed to the builder.
     */
    public NotificationCompat.Builder getNotificationBuilder() {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            prepareChannel();
            builder = new NotificationCompat.Builder(this, channelId());
        } else {
            //noinspection deprecation
            builder = new NotificationCompat.Builder(this);
        }
        return builder;
    }

    /**
     * The id must stay stable: prepareChannel only creates a channel when none with this id
     * exists.
     */
    protected abstract String channelId();


    @TargetApi(Build.VERSION_CODES.O)
    private void prepareChannel() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        // An existing channel is left as is, so changes to name or IMPORTANCE here never reach a
        // channel that was already created.
        boolean existing = (notificationManager.getNotificationChannel(channelId()) != null);
        if (existing) {
            return;
        }

        String name = getResources().getString(R.string.app_name);
        // This value becomes the channel's visible name: the app name followed by the channel_name
        // string.
        String description = name + getResources().getString(R.string.channel_name);
        NotificationChannel channel = new NotificationChannel(channelId(), description, IMPORTANCE);

        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Tapping the notification opens the main activity on a back stack built from its manifest
     * parents. Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and refreshes
     * its extras.
     */
    private PendingIntent getIntent() {
        Intent appIntent = ModuleUtils.getInstance(this).getMainActivityIntent(this);
        appIntent.setAction(Intent.ACTION_MAIN);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(appIntent);
        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            List<Location> locationList = locationResult.getLocations();
            // An empty result list is ignored.
            if (locationList.size() > 0) {
                //The last location in the list is the newest
                Location location = locationList.get(locationList.size() - 1);

                // The first fix after start is always sent; later fixes only when more than 1000 m
                // from the last accepted one. For example, 1200 m away is sent and 800 m is not.
                // Since mLastLocation changes only on HTTP 200, a failed send leaves the next fix
                // eligible.
                if (mLastLocation != null) {
                    float distanceInMeters = location.distanceTo(mLastLocation);
                    if (distanceInMeters > MIN_DISTANCE_BEFORE_UPDATING_API) {
                        updateAPI(location);
                    }
                } else {
                    updateAPI(location);
                }
            }
        }
    };


    private void updateAPI(final Location l) {
        BackGroundThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppInfo appInfo = AppInfo.getCurrentAppInfo(BackgroundLocationUpdateService.this);
                UserInfo userInfo = UserInfo.getCurrentUserInfo(BackgroundLocationUpdateService.this);

                // Without app or user info there is no server or token, so the update is dropped
                // and mLastLocation keeps its value.
                if (appInfo == null || userInfo == null) {
                    return;
                }

                // Sets a process-wide system property, so keep-alive is turned off for later
                // HttpURLConnection use everywhere in the app, not just here.
                System.setProperty("http.keepAlive", "false");
                HttpURLConnection urlConnection = null;
                try {
                    // Only the first configured server receives the update; an empty list throws
                    // and is logged by the catch below.
                    String server = appInfo.getServers().get(0);
                    // The millisecond timestamp makes each request URL distinct.
                    String path = "/api/v4/clients?t=" + System.currentTimeMillis();

                    URL url = new URL(server + path);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestProperty("Authorization", "Token token=" + userInfo.getAuthToken());
                    urlConnection.setRequestProperty("X-AppID", appInfo.getAppId());
                    // The header is "lat,lon" followed by key=value pairs, e.g.
                    // "10.5,20.25,accuracy=12.000000,provider=fused,time=1234,dataSource=android".
                    // %f prints six decimals, with a point in every locale.
                    String xGeoLocationPropertyValue = l.getLatitude() + "," + l.getLongitude();
                    if (l.hasAccuracy()) {
                        xGeoLocationPropertyValue = xGeoLocationPropertyValue.concat(String.format(Locale.US, ",accuracy=%f", l.getAccuracy()));
                    }
                    if (l.hasAltitude()) {
                        xGeoLocationPropertyValue = xGeoLocationPropertyValue.concat(String.format(Locale.US, ",altitude=%f", l.getAltitude()));
                    }
                    if (l.hasBearing()) {
                        xGeoLocationPropertyValue = xGeoLocationPropertyValue.concat(String.format(Locale.US, ",heading=%f", l.getBearing()));
                    }
                    xGeoLocationPropertyValue = xGeoLocationPropertyValue.concat(String.format(",provider=%s", l.getProvider()));
                    if (l.hasSpeed()) {
                        xGeoLocationPropertyValue = xGeoLocationPropertyValue.concat(String.format(Locale.US, ",speed=%f", l.getSpeed()));
                    }
                    xGeoLocationPropertyValue = xGeoLocationPropertyValue.concat(String.format(",time=%d", l.getTime()));
                    xGeoLocationPropertyValue = xGeoLocationPropertyValue.concat(",dataSource=android");

                    urlConnection.setRequestProperty("X-Geolocation", xGeoLocationPropertyValue);
                    urlConnection.setRequestProperty("X-InstallationID", userInfo.getClientID());
                    // HEAD sends only headers, so the position travels entirely in X-Geolocation
                    // and no response body is read.
                    urlConnection.setRequestMethod("HEAD");
                    // As for the server probe, so a server that never answers does not hold the
                    // shared background thread.
                    urlConnection.setReadTimeout(ServerAPI.DEFAULT_REQUEST_TIMEOUT_MS);

                    // getResponseCode sends the request and waits for the reply. Any status other
                    // than 200 leaves mLastLocation unchanged.
                    if(urlConnection.getResponseCode() ==  HttpURLConnection.HTTP_OK) {
                        mLastLocation = l;
                    }

                } catch (Exception e) {
                    TLog.e(TAG, e);
                } finally {
                    // The connection is disconnected on success and on any exception alike.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * True only when brand info is stored and marks the brand as a safety app.
     */
    private boolean shouldRun() {
        BrandInfo brandInfo = BrandInfo.getCurrentBrandInfo(this);
        return brandInfo != null && brandInfo.isSafetyApp();
    }

}
