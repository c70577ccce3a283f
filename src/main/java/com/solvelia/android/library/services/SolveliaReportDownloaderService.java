/*
 * Downloads reports near the user's last known location in the background and passes them to
 * ProximityManager for proximity alerts. restartService sets a repeating inexact alarm aimed at
 * the concrete subclass and also schedules one attempt ten seconds later. onHandleIntent hands
 * each alarm delivery to BackGroundThreadExecutor. Both paths end in attemptToDownloadReports,
 * which is synchronized on the class and gated by canTryDownloadReports. The static
 * lastDownloadTry timestamp is shared by every path and enforces the gap between attempts.
 */
package com.solvelia.android.library.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.solvelia.android.library.TMLocationManager;
import com.solvelia.android.library.cache.dataaccess.ChannelData;
import com.solvelia.android.library.info.AppInfo;
import com.solvelia.android.library.info.UserInfo;
import com.solvelia.android.library.net.ServerAPI;
import com.solvelia.android.library.net.callbacks.FailCallback;
import com.solvelia.android.library.net.callbacks.SuccessCallback;
import com.solvelia.android.library.net.requestdata.ReportBasicData;
import com.solvelia.android.library.proximityalerting.ProximityManager;
import com.solvelia.android.library.proximityalerting.ProximityReportDownloader;
import com.solvelia.android.library.utils.BackGroundThreadExecutor;
import com.solvelia.android.library.utils.BleUtils;
import com.solvelia.android.library.utils.TLog;

import java.util.Collection;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A service that downloads nearby reports at a regular interval for setting up proximity alerts.
 *
 */
public abstract class SolveliaReportDownloaderService extends IntentService {
    private static final String TAG = "SolveliaReportDownloaderService";
    /**
     * Thirty minutes, which is 1000 × 60 × 30 = 1,800,000 ms. It is only the alarm's repeat
     * interval, and the inexact alarm may fire later.
     */
    private static final long MIN_DOWNLOAD_INTERVAL_MS = 1000 * 60 * 30;
    /**
     * Fifteen minutes (900,000 ms) must pass after lastDownloadTry before another attempt is
     * allowed.
     */
    private static final long MIN_GAP_AFTER_DOWNLOAD_INTERVAL_MS = 1000 * 60 * 15;

    /**
     * It starts at the epoch, so the first attempt after the process starts passes the gap check.
     * It is static, so every thread and instance shares it and it resets with the process.
     */
    private static Date lastDownloadTry = new Date(0);

    public SolveliaReportDownloaderService() {
        super("SolveliaReportDownloaderService");
    }

    /**
     * Schedules the service to run at a regular interval and attempts a report download
     * not quite immediately but just shortly after.
     */
    public static void restartService(final Context context, Class<? extends SolveliaReportDownloaderService> serviceClass) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_CANCEL_CURRENT cancels any matching pending intent before making this one, so
        // repeated calls do not keep an older intent usable.
        PendingIntent alarmIntent = PendingIntent.getService(context, 0, new Intent(context, serviceClass), PendingIntent.FLAG_CANCEL_CURRENT);
        // The alarm first triggers now, in elapsed realtime, and then about every thirty minutes,
        // waking the device to deliver.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), MIN_DOWNLOAD_INTERVAL_MS, alarmIntent);

        TLog.d(TAG, "Service was asked to (re)start. Waiting a bit before starting...");
        // Each call gets a new single-thread executor that makes one attempt after 10,000 ms. If
        // the alarm's immediate firing already started an attempt, the gap check normally turns
        // this one away.
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                TLog.d(TAG, "(Re)starting report downloader service");
                attemptToDownloadReports(context);
            }
        }, 10000, TimeUnit.MILLISECONDS);
        // The delayed attempt still runs; the thread ends after it.
        executor.shutdown();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        TLog.d(TAG, "onHandleIntent was called");
        BackGroundThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                attemptToDownloadReports(SolveliaReportDownloaderService.this);
            }
        });
    }

    /**
     * Because this method is synchronized on the class, the gap check and the timestamp write act
     * as one step across all callers.
     */
    private static synchronized void attemptToDownloadReports(Context context) {
        try {
            try {
                // Contact tracing is enabled on every call, including skipped attempts. Its
                // exception is caught separately so it cannot stop the download check.
                BleUtils.Companion.enableContactTracing(context.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (canTryDownloadReports(context)) {
                TLog.d(TAG, "**** Now updating reports ****");
                // Stamped under the lock, so an attempt from another thread fails the gap check.
                lastDownloadTry = new Date();
                downloadReports(context);
            } else {
                TLog.d(TAG, "Skipping background report downloads");
            }
        } catch ( RuntimeException e) {
            TLog.e(TAG, e);
        }
    }

    /**
     * The checks stop at the first failure. For example, if lastDownloadTry is 10:00, a call at
     * 10:10 computes 10:15 as the next allowed time and returns false, while a call at 10:15 or
     * later passes.
     */
    private static boolean canTryDownloadReports(Context context) {
        if (!hasAvailableInternetConnection(context)) {
            TLog.d(TAG, "No internet connection available");
            return false;
        }

        Date nextTimeToTryToDownload = new Date(lastDownloadTry.getTime() + MIN_GAP_AFTER_DOWNLOAD_INTERVAL_MS);
        if (new Date().before(nextTimeToTryToDownload)) {
            TLog.d(TAG, "Already tried to download reports recently");
            return false;
        }

        if (getUserLocation(context) == null) {
            TLog.d(TAG, "No last user location");
            return false;
        }

        if (AppInfo.getCurrentAppInfo(context) == null) {
            TLog.d(TAG, "AppInfo is null");
            return false;
        }

        if (UserInfo.getCurrentUserInfo(context) == null) {
            TLog.d(TAG, "UserInfo is null, user musn't be logged in.");
            return false;
        }

        return true;
    }

    private static boolean hasAvailableInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // An active network that is connected, connecting, or merely available counts. No active
        // network means false.
        return (activeNetwork != null) && (activeNetwork.isConnectedOrConnecting() || activeNetwork.isAvailable());
    }

    private static Location getUserLocation(Context context) {
        return TMLocationManager.getLocation(context);
    }

    /**
     * This runs as a separate background task, so the synchronized attempt returns and releases
     * its lock before the request starts. The stamp here and in both callbacks pushes the next
     * allowed attempt to fifteen minutes after the latest one.
     */
    private static void downloadReports(final Context context) {
        BackGroundThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                lastDownloadTry = new Date();
                RequestQueue queue = ServerAPI.getInstance(context).getQueue();
                // The location is read again rather than passed in, so it may differ from the one
                // checked earlier.
                Location location = getUserLocation(context);
                SuccessCallback<Collection<ReportBasicData>> successCallback = new SuccessCallback<Collection<ReportBasicData>>() {
                    @Override
                    public void onSuccess(Collection<ReportBasicData> result) {
                        // An empty result skips the alert update but still restamps the time
                        // below.
                        if(result.size() > 0) {
                            TLog.d(TAG, result.size() + " reports downloaded for some tile");
                            updateReportAlerts(result, context);
                        }
                        lastDownloadTry = new Date();
                    }
                };
                FailCallback<VolleyError> failCallback = new FailCallback<VolleyError>() {
                    @Override
                    public void onFail(VolleyError error) {
                        TLog.d(TAG, "onHandleIntent -> FAILED to download reports pins: " + error);
                        lastDownloadTry = new Date();
                    }
                };

                ChannelData channelData = ChannelData.instance;
                ProximityReportDownloader proximityReportDownloader = new
                        ProximityReportDownloader(context, queue, location, successCallback, failCallback, channelData);
                proximityReportDownloader.load();
            }
        });
    }

    private static void updateReportAlerts(Collection<ReportBasicData> reportBasicDataList, Context context) {
        // The location is re-read here as well. If none is known, the downloaded reports are
        // dropped and no alerts change.
        Location userLocation = getUserLocation(context);
        if (userLocation == null) {
            return;
        }

        ProximityManager.getInstance().checkReports(context, reportBasicDataList, userLocation);
        TLog.d(TAG, "UPDATED " + reportBasicDataList.size() + " reports in DB");
    }
}
