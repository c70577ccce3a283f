/*
 * Builds the notification for a report state change. After checking the required title, body,
 * report id and channel, it reads optional report coordinates. When the device location can be
 * read, it swaps the title and body for localized strings naming the channel and the distance and
 * compass direction to the report. calcDist gets the device position and joins niceDist and
 * bearing into one phrase. If the location is unavailable, the payload's own title and body are
 * sent unchanged. Either way, NotificationSender.send receives the report id and the full payload.
 */
package com.solvelia.android.library.pushhandlers;

import android.content.Context;
import android.location.Location;

import com.solvelia.android.library.TMLocationManager;
import com.solvelia.android.library.utils.NotificationSender;

import org.json.JSONException;
import org.json.JSONObject;

import solvelia.com.library.android.cordova.R;

/**
 * Shows a notification for a report state change, with distance and direction when possible.
 */
public class StateChangedHandler implements PushHandlerService.NotificationHandler {

    public static final String TAG = "StateChangedPushHandler";

    /**
     * Raised by calcDist when TMLocationManager returns no location, so handle falls back to the
     * payload text.
     */
    private static class LocationNotFoundException extends Exception {
        public LocationNotFoundException() {
            super("Unable to find location");
        }
    }

    @Override
    public void handle(Context context, JSONObject data) throws JSONException {
        String title = data.getString("notification_title");
        String body = data.getString("notification_body");
        int reportId = data.optInt("report_id", -1);

        // report id, title, and body are required fields for NotificationSender. Throws exception on
        // failure.
        if (reportId < 1) {
            throw new IllegalArgumentException("Invalid report id: " + reportId);
        }

        // channel is required, because getString throws JSONException when it is absent, ending
        // the handler before anything is sent.
        String channel = data.getString("channel");
        // -1000 for a missing coordinate fails the range check below, so no distance is computed.
        double latitude = data.optDouble("latitude",-1000);
        double longitude = data.optDouble("longitude",-1000);
        boolean isNewReport = data.optBoolean("isnew",false);
        String distanceAndBearing = null;

        // Only lower bounds are checked. For example, 45.5, -73.6 passes, while a missing -1000 or
        // exactly -90 or -180 does not.
        if (latitude > -90 && longitude > -180) {
            try {
                // Permission or missing-location failures leave distanceAndBearing null, which
                // keeps the payload's title and body.
                distanceAndBearing = calcDist(context, latitude, longitude);
            } catch (TMLocationManager.TMSecurityException | LocationNotFoundException e) {
                // silently ignore
            }
        }

        // The localized texts replace the payload's only when a distance phrase exists; isnew
        // chooses between the new-report and updated-report strings.
        if (channel != null && distanceAndBearing != null) {
            if (isNewReport) {
                title = context.getResources().getString(
                        R.string.new_report_notification_title, channel);
                body = context.getResources().getString(
                        R.string.new_report_notification_body,
                        distanceAndBearing);
            } else {
                title = context.getResources().getString(
                        R.string.updated_report_notification_title, channel);
                body = context.getResources().getString(
                        R.string.updated_report_notification_body,
                        distanceAndBearing);
            }
        }
        NotificationSender.send(context, reportId, title, body, data.toString());
    }

    private String calcDist(Context context, double reportLat, double reportLon) throws TMLocationManager.TMSecurityException, LocationNotFoundException {
       double deviceLon, deviceLat, dist;

        Location location = TMLocationManager.getLocation(context);
        if (location == null) {
            throw new LocationNotFoundException();
        }
        deviceLon = location.getLongitude();
        deviceLat = location.getLatitude();

        float[] results = new float[3];
        // distanceBetween writes the distance in meters to results[0]; the bearing slots it also
        // fills are not read here.
        Location.distanceBetween(deviceLat, deviceLon, reportLat, reportLon, results);
        dist = results[0];
        // Example: 1534 m toward the north-east yields "1.5km North-East". niceDist ends with a
        // space, so the two parts join directly.
        return niceDist(dist)+ bearing(deviceLat,deviceLon,reportLat,reportLon);
    }

    /**
     * Computes the initial great-circle bearing from device to report with the atan2 formula, then
     * reduces it to one of eight 45-degree compass sectors centred on the named directions.
     */
    private String bearing(double deviceLat, double deviceLon, double reportLat, double reportLon) {

        double phi1 = Math.toRadians(deviceLat);
        double phi2 = Math.toRadians(reportLat);
        double lambda1 = Math.toRadians(deviceLon);
        double lambda2 = Math.toRadians(reportLon);

        double y = Math.sin(lambda2 - lambda1) * Math.cos(phi2);
        double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(lambda2 - lambda1);
        // The int cast truncates toward zero, so -45.7 becomes -45 before the shift to 0..360
        // gives 315.
        int degrees=(int) Math.toDegrees(Math.atan2(y, x));
        // atan2 yields -180..180; map to 0..360 for the compass sectors
        degrees = (degrees + 360) % 360;

        // North covers 338..359 and 0..22, and each following name covers the next 45 degrees. For
        // example, 90 is East, 200 is South and 300 is North-West.
        if (degrees > 337 || degrees <=22) {
            return "North";
        } else if (degrees > 22 && degrees <=67) {
            return "North-East";
        } else if (degrees > 67 && degrees <=112) {
            return "East";
        } else if (degrees > 112 && degrees <=157) {
            return "South-East";
        } else if (degrees > 157 && degrees <=202) {
            return "South";
        } else if (degrees > 202 && degrees <=247) {
            return "South-West";
        } else if (degrees > 247 && degrees <=292) {
            return "West";
        } else {
            return "North-West";
        }
    }

    private String niceDist(double dist) {
        // Truncates to whole meters. 1534.8 becomes 1534 and shows as "1.5km " (1534/1000 = 1,
        // 534/100 = 5); 2050 shows as "2.0km "; 742.9 shows as "742 meters ".
        int meters = (int) dist;
        if (meters > 999) {
            return (meters / 1000) + "." + ((meters % 1000) / 100) + "km ";
        }
        else {
            return meters + " meters ";
        }

    }

}
