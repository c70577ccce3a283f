/*
 * Holds one report's geofence parameters and converts them to and from a flat JSON object, which
 * is how they travel inside the geofence PendingIntent and come back on a geofence event.
 */
package com.solvelia.android.library.proximityalerting;

import com.mapbox.mapboxsdk.geometry.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceData {

    private int reportId = -1;

    private int channelId = -1;

    private LatLng center = new LatLng(0, 0);

    private double radius = -1;

    public GeofenceData(int reportId, int channelId, LatLng center, float radius) {
        this.reportId = reportId;
        this.channelId = channelId;
        this.center = center;
        this.radius = radius;
    }


    public GeofenceData(String jsonString) {
        // Fields are filled in order, so a parse failure keeps what was read before it: with
        // latitude missing, the report and channel ids are set while radius stays -1 and center
        // stays (0, 0). ProximityManager ignores data whose report id is not positive.
        try {
            JSONObject jsonData = new JSONObject(jsonString);

            this.reportId = jsonData.getInt("report_id");
            this.channelId = jsonData.getInt("channel_id");

            double latitude = jsonData.getDouble("latitude");
            double longitude = jsonData.getDouble("longitude");

            this.radius = jsonData.getDouble("radius");

            this.center = new LatLng(latitude, longitude);

        } catch (JSONException e) {
            // Do nothing, default values set above
        }
    }

    public static GeofenceData fromString(String jsonString) {
        return new GeofenceData(jsonString);
    }

    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject();
            json.put("report_id", reportId);
            json.put("channel_id", channelId);

            json.put("latitude", center.getLatitude());
            json.put("longitude", center.getLongitude());

            json.put("radius", radius);

            return json.toString();

        } catch (JSONException e) {
            // The fallback carries only the two ids as -1, so parsing it leaves every field at its
            // default.
            return "{\"report_id\":-1,\"channel_id\":-1}";
        }
    }

    public LatLng getCenter() {
        return center;
    }

    public int getReportId() {
        return reportId;
    }

    public int getChannelId() {
        return channelId;
    }

    public double getRadius() {
        return radius;
    }
}
