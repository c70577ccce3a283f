/*
 * Immutable holder of a report's id, position, cache key, pin, channel and appearance. It is built
 * either from a server JSON object or directly from values.
 */
package com.solvelia.android.library.net.requestdata;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportBasicData {

    private final int id;
    private final double latitude;
    private final double longitude;
    private final String cacheKey;
    private final String pin;
    private final int channelId;
    private final ReportAppearance reportAppearance;

    /**
     * Every key is required, and a missing one makes the JSONObject getter throw JSONException. An
     * unrecognised "appearance" string raises IllegalArgumentException from ReportAppearance.from
     * instead.
     */
    public ReportBasicData(JSONObject jsonData) throws JSONException {
        this(
                jsonData.getInt("id"),
                jsonData.getDouble("latitude"),
                jsonData.getDouble("longitude"),
                jsonData.getString("cache_key"),
                jsonData.getString("pin"),
                jsonData.getInt("channel_id"),
                ReportAppearance.from(jsonData.getString("appearance"))
        );
    }

    /**
     * Stores the values as given, with no null or range checks; latitude and longitude are not
     * checked against coordinate bounds.
     */
    public ReportBasicData(
            int id,
            double latitude,
            double longitude,
            String cacheKey,
            String pin,
            int channelId,
            ReportAppearance reportAppearance
    ) throws JSONException {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.cacheKey = cacheKey;
        this.pin = pin;
        this.channelId = channelId;
        this.reportAppearance = reportAppearance;
    }

    public int getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getPin() {
        return pin;
    }

    public int getChannelId() {
        return channelId;
    }

    /**
     * Never null when built from JSON, because ReportAppearance.from either returns a value or
     * throws.
     */
    public ReportAppearance getReportAppearance() {
        return reportAppearance;
    }
}
