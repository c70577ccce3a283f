/*
 * Decides when to notify the user about being near a report. Each report has a stored
 * ReportProximityState and a geofence sized to the user's safety bubble plus 50 metres.
 * checkReports feeds in server data and the current location, while geofenceEventReceived feeds in
 * geofence transitions. Both paths end in reportStateChanged, which moves the state between inside
 * and outside and sends at most one alert per report every 30 minutes.
 */
package com.solvelia.android.library.proximityalerting;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.gson.Gson;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.solvelia.android.library.cache.dataaccess.ChannelData;
import com.solvelia.android.library.info.UserInfo;
import com.solvelia.android.library.net.requestdata.ReportAppearance;
import com.solvelia.android.library.net.requestdata.ReportBasicData;
import com.solvelia.android.library.utils.ModuleUtils;
import com.solvelia.android.library.utils.NotificationSender;
import com.solvelia.android.library.utils.TLog;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import solvelia.com.library.android.cordova.R;

public class ProximityManager {

    private static final String TAG = "ProximityManager";

    /**
     * Added to the safety bubble radius before it is used as a geofence or distance threshold: a
     * 200 m bubble gives 250 m.
     */
    private static final int EXTRA_RADIUS_METRES = 50;
    /**
     * 30 minutes in milliseconds: 1000 × 60 × 30 = 1,800,000.
     */
    private static final int TIME_BETWEEN_REPEAT_ALERTS = 1000 * 60 * 30;

    private static ProximityManager instance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static ProximityManager getInstance() {
        if (instance == null) {
            instance = new ProximityManager();
        }
        return instance;
    }

    public void geofenceEventReceived(Context context, Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        TLog.d(TAG, String.format("Received GeofencingEvent: %s", new Gson().toJson(geofencingEvent)));

        if (geofencingEvent.hasError()) {
            TLog.e(
                    TAG,
                    new Exception(String.format(Locale.US, "Geo fencing event has an error: %d", geofencingEvent.getErrorCode()))
            );
        } else if (intent.hasExtra("geofence_data")) {
            Bundle extras = intent.getExtras();

            GeofenceData geofenceData = GeofenceData.fromString(extras.getString("geofence_data"));
            // Any transition other than enter, such as exit, is treated as leaving.
            boolean isEntering = geofencingEvent.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER;

            List<Geofence> geofences = geofencingEvent.getTriggeringGeofences();
            // Data whose report id is not positive, including the -1 left by a failed parse, is
            // ignored.
            if (geofences != null && geofenceData.getReportId() > 0) {
                for (Geofence geofence : geofences) {
                    reportStateChanged(context, geofenceData.getReportId(), geofenceData.getChannelId(), isEntering);
                }
            }
        }
    }

    private void reportStateChanged(Context context, int reportId, int channelId, boolean entering) {
        // Reports without stored state are ignored, so a report must first be stored, as
        // checkReport does.
        ReportProximityState reportProximityState = ReportProximityState.get(context, reportId);
        if (reportProximityState == null) return;

        // A report whose channel is no longer selected is removed with its geofence instead of
        // changing state. Events that repeat the current side, such as enter while already inside,
        // change nothing.
        if (!ChannelData.instance.isSelected(context, reportProximityState.getChannelId())) {
            removeReport(context, reportId, channelId);
        } else if (reportProximityState.wasInsideProximityArea() && !entering) {
            reportProximityState.leavingArea();
        } else if (!reportProximityState.wasInsideProximityArea() && entering) {
            // Entry is recorded even when the alert is held back, so a report re-entered 10
            // minutes after its last alert stays silent, while one re-entered 40 minutes after it
            // alerts again.
            reportProximityState.enteredArea();

            if ((System.currentTimeMillis() - reportProximityState.getLastAlertTime()) < TIME_BETWEEN_REPEAT_ALERTS) {
                return;
            }
            sendAlert(context, reportId, channelId);
            reportProximityState.setLastAlertTime(System.currentTimeMillis());
        }
    }

    @Deprecated
    public void removeAllReports(final Context context) {
        // Runs the reset on a new thread so the caller does not wait for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ReportProximityState.reset(context);
            }
        }).start();
    }

    public void removeReport(Context context, int reportId, int channelId) {
        // The geofence is cancelled only when stored state existed.
        ReportProximityState state = ReportProximityState.get(context, reportId);
        if (state != null) {
            state.delete();
            GeoFenceHelper.cancelProximityAlert(context, reportId);
        }
    }

    public void reload(Context context) {
        // Re-registers every stored report's geofence with the current bubble radius plus 50 m.
        float radius = UserInfo.getSafetyBubbleRadius(context) + EXTRA_RADIUS_METRES;
        Collection<ReportProximityState> reportProximityStates = ReportProximityState.getAll(context);
        for (ReportProximityState reportProximityState : reportProximityStates) {
            reportProximityState.registerGeofence(context, radius);
        }
    }

    public void checkReports(Context context, Collection<ReportBasicData> reports, Location currentLocation) {
        for (ReportBasicData reportBasicData : reports) {
            checkReport(
                    context,
                    reportBasicData.getId(),
                    reportBasicData.getReportAppearance(),
                    reportBasicData.getChannelId(),
                    new LatLng(reportBasicData.getLatitude(), reportBasicData.getLongitude()),
                    currentLocation
            );
        }
    }

    public void checkReport(Context context, int reportId, ReportAppearance reportAppearance, int channelId, LatLng reportPosition, Location currentLocation) {
        ReportProximityState reportProximityState = ReportProximityState.get(context, reportId);
        // State is created for any unknown report, even one that is then deleted below because it
        // is not loud or its channel is not selected.
        if (reportProximityState == null) {
            reportProximityState = ReportProximityState.createNew(reportId, channelId, reportPosition, context);
        }
        if (ReportAppearance.LOUD == reportAppearance && ChannelData.instance.isSelected(context, channelId)) {
            UserInfo.getCurrentUserInfo(context);
            float safetyBubbleRadius = UserInfo.getSafetyBubbleRadius(context) + EXTRA_RADIUS_METRES;

            // A non-positive channel id or a null position leaves the stored value as it is, and
            // without a position no geofence is registered.
            if (channelId > 0) {
                reportProximityState.setChannelId(channelId);
            }
            if (reportPosition != null) {
                reportProximityState.setReportPosition(reportPosition);
                reportProximityState.registerGeofence(context, safetyBubbleRadius);
            }
            if (currentLocation != null) {
                // The straight-line distance in metres to the stored position decides enter or
                // leave: a point within the padded radius counts as entering.
                LatLng currentLatLng = new LatLng(currentLocation);

                double distance = currentLatLng.distanceTo(reportProximityState.getReportPosition());

                reportStateChanged(context, reportId, channelId, distance <= safetyBubbleRadius);
            }
        } else {
            reportProximityState.delete();
        }
    }

    private void sendAlert(Context context, int reportId, int channelId) {
        Context appContext = context.getApplicationContext();

        String data = "{\"type\"=\"report\",\"category\"=\"proximity_alert\",\"report_id\"=" + reportId + "}";
        TLog.d(TAG, "Sending notification for report " + reportId);
        NotificationSender.send(
                appContext,
                ModuleUtils.getInstance(appContext).getNotificationSmallIcon(),
                ModuleUtils.getInstance(appContext).getAppIcon(),
                reportId,
                appContext.getResources().getString(R.string.proximity_notification_title),
                proximityNotificationBody(appContext, channelId),
                data
        );
    }

    private String proximityNotificationBody(Context context, int channelId) {
        // Falls back to the generic body when the channel has no name.
        String channelName = ChannelData.instance.getChannelName(context, channelId);
        if (channelName == null || channelName.isEmpty()) {
            return context.getResources().getString(R.string.proximity_notification_body);
        } else {
            return context.getResources().getString(R.string.proximity_notification_body_channel, channelName);
        }
    }
}
