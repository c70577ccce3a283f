/*
 * Registers and removes Google Play Services geofences for reports, one circular fence per report,
 * keyed by the report id as a string. Adding a fence first removes any fence for that id. It then
 * needs Play Services and fine-location permission before building the fence and a broadcast
 * PendingIntent to SolveliaGeofenceEventReceiver. Both operations are asynchronous and report
 * failures only through logError.
 */
package com.solvelia.android.library.proximityalerting;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.solvelia.android.library.receivers.SolveliaGeofenceEventReceiver;
import com.solvelia.android.library.utils.TLog;

import java.util.Collections;
import java.util.Locale;

public final class GeoFenceHelper {

    private static final String TAG = "GeoFenceManager";

    public static void requestAlertOnProximityTo(final Context context, final GeofenceData geofenceData) {
        // Runs before the permission check, so an old fence for this report is removed even when
        // location permission is now missing.
        cancelProximityAlert(context, geofenceData.getReportId());

        TLog.d(TAG, String.format(
                Locale.US,
                "Requested proximity alert for report %d with radius %.2f",
                geofenceData.getReportId(),
                geofenceData.getRadius())
        );

        // Without Play Services or fine-location permission the method returns quietly apart from
        // the earlier log.
        if (!checkGooglePlayServices(context) || !hasLocationPermission(context)) {
            return;
        }

        // The request id must match the one cancelProximityAlert removes, so both use
        // String.valueOf(reportId). The radius is narrowed from double to float for the API; the
        // fence never expires, fires on both enter and exit, and its alerts may be delayed up to
        // 3000 ms.
        Geofence geofence = new Geofence.Builder()
                .setRequestId(String.valueOf(geofenceData.getReportId()))
                .setCircularRegion(
                        geofenceData.getCenter().getLatitude(),
                        geofenceData.getCenter().getLongitude(),
                        (float) geofenceData.getRadius())
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .setNotificationResponsiveness(3000)
                .build();

        // INITIAL_TRIGGER_ENTER makes the fence fire an enter event at once if the device is
        // already inside it when it is added.
        GeofencingRequest request = new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofence(geofence)
                .build();

        // geofence_data carries the JSON from GeofenceData.toString;
        // ProximityManager.geofenceEventReceived parses it back. The report id as request code
        // keeps one PendingIntent, and so one geofence_data, per report. Failures are only logged.
        LocationServices
                .getGeofencingClient(context.getApplicationContext())
                .addGeofences(
                        request,
                        PendingIntent.getBroadcast(
                                context,
                                geofenceData.getReportId(),
                                new Intent()
                                        .setAction(SolveliaGeofenceEventReceiver.getActionName(context))
                                        .setClass(context, SolveliaGeofenceEventReceiver.class)
                                        .putExtra("geofence_data", geofenceData.toString()),
                                PendingIntent.FLAG_UPDATE_CURRENT
                        )
                )
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        logError("Error adding geofence", e);
                    }
                });
    }

    public static void cancelProximityAlert(final Context context, final int reportId) {
        TLog.d(TAG, String.format(Locale.US, "Cancelled proximity alert for report %d if it exists", reportId));

        // Without Play Services nothing is removed; checkGooglePlayServices has already logged the
        // failure.
        if (!checkGooglePlayServices(context)) {
            return;
        }

        LocationServices
                .getGeofencingClient(context.getApplicationContext())
                .removeGeofences(Collections.singletonList(String.valueOf(reportId)))
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        logError("Error removing geo fence", e);
                    }
                });
    }

    /**
     * Logs the availability status code as an error whenever it is not SUCCESS, and returns false.
     */
    private static boolean checkGooglePlayServices(Context context) {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (status != ConnectionResult.SUCCESS) {
            TLog.e(TAG, new Exception("Google play services not available, status: " + status));
            return false;
        }
        return true;
    }

    private static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds the log text from the message, the exception's message (or Null message), and for an
     * ApiException its status code, e.g. Error adding geofence, with message: `x`, with status
     * code: 13; the original exception is kept as the cause.
     */
    private static final void logError(String message, Exception e) {
        message = String.format(Locale.US, "%s, with message: `%s`", message, e.getMessage() == null ? "Null message" : e.getMessage());

        if (e instanceof ApiException) {
            message += ", with status code: " + ((ApiException) e).getStatusCode();
        }

        TLog.e(TAG, new Exception(message, e));
    }
}
