/*
 * Keeps per-report proximity state: whether the user is inside or outside a report's alert area,
 * the last alert time, the channel and the report position. Each state is stored as JSON in
 * TMDataProvider under a key prefix plus the report id and is mirrored in a static in-memory map.
 * get and getAll load states from storage into the map, and createNew writes a fresh state marked
 * outside. Mutators save the state straight back to storage, and registerGeofence uses the
 * inside/outside flag to choose the radius it passes to GeoFenceHelper.
 */
package com.solvelia.android.library.proximityalerting;

import android.content.Context;
import android.location.Location;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.solvelia.android.library.TMLocationManager;
import com.solvelia.android.library.cache.TMDataProvider;
import com.solvelia.android.library.utils.TLog;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportProximityState {
    private static final String TAG = "ReportProximityState";
    private static final String KEY_PREFIX = "report_proximity_state.";

    private static final float FALLBACK_ACCURACY = 100; // used when no location accuracy is available
    /**
     * Memory mirror keyed by report id; get prefers it over storage, while getAll overwrites its
     * entries with freshly read objects.
     */
    private static final Map<Integer,ReportProximityState> internalCache = new ConcurrentHashMap<>();

    private final Context context;
    private int reportId;
    private int channelId;
    private long lastAlertTime;
    private LatLng reportPosition;
    /**
     * True means outside the area and is stored as status "outside"; false is stored as "inside".
     */
    private boolean isFarther;

    /**
     * Clears all stored proximity states.
     */
    synchronized public static void reset(Context context){
        // Removes every stored key with the prefix as well as all memory entries, so later get
        // calls return null.
        TMDataProvider.removeCacheItemsByPrefix(context, KEY_PREFIX);
        internalCache.clear();
    }

    synchronized public static ReportProximityState get(Context context, int reportId) {
        // A hit returns the same instance each time, so changes made through it are visible to
        // other callers.
        if(internalCache.containsKey(reportId)) return internalCache.get(reportId);

        String rawJson = TMDataProvider.getCacheItem(context, KEY_PREFIX + reportId );
        if(rawJson == null){
            return null;
        }else{
            try {
                // Unreadable or incomplete JSON ends in the catch and yields null, the same result
                // as a missing entry.
                ReportProximityState state = deSerialize(context, rawJson);
                if(state != null) internalCache.put(reportId, state);
                return state;
            } catch (JSONException e) {
                // unreadable cached state
            }
        }
        return null;
    }

    synchronized public static ReportProximityState createNew(int reportId, int channelId, LatLng reportPosition, Context context) {

        // New states start outside with lastAlertTime 0 and are saved at once, so they can be read
        // back from storage.
        ReportProximityState reportProximityState= new ReportProximityState(reportId, channelId, 0, reportPosition, true, context);
        internalCache.put(reportId, reportProximityState);
        reportProximityState.save();
        return reportProximityState;
    }

    synchronized private void save(){
        try {
            // Save failures are only logged; the in-memory state stays changed even if storage
            // keeps the old value.
            TMDataProvider.setCacheItem(context, KEY_PREFIX + this.reportId, serialize());
        } catch (JSONException e) {
            TLog.e(TAG, e);
        }
    }

    synchronized public static Collection<ReportProximityState> getAll(Context context){

        String[] cacheItemsByPrefix = TMDataProvider.getCacheItemsByPrefix(context, KEY_PREFIX);
        if(cacheItemsByPrefix!=null) {
            for (String reportState : cacheItemsByPrefix) {
                if(reportState==null) continue;
                try {
                    ReportProximityState reportProximityState = deSerialize(context, reportState);
                    // Replaces any instance already in the map for that id, so objects obtained
                    // earlier are no longer the cached ones.
                    internalCache.put(reportProximityState.reportId, reportProximityState);
                } catch (JSONException e) {
                    // unreadable entries are skipped
                }
            }
        }
        // The returned collection is a read-only view of the map's values rather than a snapshot,
        // so later puts and removes show up in it.
        return Collections.unmodifiableCollection(internalCache.values());
    }

    synchronized private static ReportProximityState deSerialize(Context context,  String rawJson) throws JSONException {
        JSONObject jsonObject = new JSONObject(rawJson);
        return new ReportProximityState(
                jsonObject.getInt("report_id"),
                jsonObject.getInt("channel_id"),
                jsonObject.getLong("last_alert_time"),
                new LatLng(jsonObject.getDouble("latitude"), jsonObject.getDouble("longitude")),
                jsonObject.getString("status").equalsIgnoreCase("outside"),
                context
        );
    }

    synchronized private String serialize() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("report_id", reportId);
        jsonObject.put("channel_id", channelId);
        jsonObject.put("last_alert_time", lastAlertTime);
        jsonObject.put("latitude",reportPosition.getLatitude());
        jsonObject.put("longitude",reportPosition.getLongitude());
        jsonObject.put("status",isFarther?"outside":"inside");
        return jsonObject.toString();
    }

    private ReportProximityState(int reportId, int channelId, long lastAlertTime, LatLng reportPosition, boolean isFarther, Context context) {
        this.lastAlertTime = lastAlertTime;
        // Builds a new LatLng from the argument, whereas setReportPosition keeps the given object
        // itself.
        this.reportPosition = new LatLng(reportPosition);
        this.reportId = reportId;
        this.channelId = channelId;
        this.isFarther = isFarther;
        this.context = context;
    }

    synchronized private static float getBufferRadius(float proximityDesired, float accuracy) {
        // Widens the radius by twice the location accuracy: 500 m with 30 m accuracy gives 560 m,
        // and with no location the 100 m fallback gives 700 m.
        return proximityDesired + 2*accuracy;
    }

    synchronized public LatLng getReportPosition() {
        return this.reportPosition;
    }

    synchronized public int getChannelId() {
        return this.channelId;
    }

    /**
     * The context argument is used for the geofence request; the stored context is used for
     * saving.
     */
    synchronized public void registerGeofence(Context context, float distance) {
        if(this.isFarther){
            registerMoveFartherAwayProximityAlert(distance, context);
        }else{
            registerMoveCloserProximityAlert(distance, context);
        }
    }

    private void registerMoveFartherAwayProximityAlert(float desiredProximity, Context context) {
        Location location = TMLocationManager.getLocation(context);
        // A null location leaves accuracy null, and the next step replaces it with
        // FALLBACK_ACCURACY.
        Float accuracy = (location!=null)? location.getAccuracy() : null;
        if(accuracy==null){
            accuracy = FALLBACK_ACCURACY;
        }
        GeoFenceHelper.requestAlertOnProximityTo(context, new GeofenceData(reportId, channelId, reportPosition, getBufferRadius(desiredProximity, accuracy)));
    }

    private void registerMoveCloserProximityAlert(float desiredProximity, Context context) {
        // geofence with the exact proximity radius for entering the area
        GeoFenceHelper.requestAlertOnProximityTo(context, new GeofenceData(reportId, channelId, reportPosition, desiredProximity));
    }

    synchronized public boolean wasInsideProximityArea() {
        return !this.isFarther;
    }

    synchronized public void leavingArea() {
        // Saves only on an actual change from inside to outside, so repeated calls cause no
        // storage write.
        if(this.isFarther) return;
        this.isFarther = true;
        save();
    }

    synchronized public void enteredArea() {
        if(!this.isFarther) return;
        this.isFarther = false;
        save();
    }

    synchronized public void setLastAlertTime(long lastAlertTime) {
        // Always saved, even when the value is unchanged.
        this.lastAlertTime = lastAlertTime;
        save();
    }

    synchronized public void delete(){
        // Removes the state from both storage and memory, but the object keeps its fields, and a
        // later mutator call on it writes it back to storage only.
        TMDataProvider.removeCacheItem(context, KEY_PREFIX + this.reportId);
        internalCache.remove(reportId);
    }

    synchronized public void setChannelId(int channelId) {
        if(channelId==this.channelId) return;
        this.channelId = channelId;
        save();
    }

    synchronized public void setReportPosition(LatLng reportPosition) {
        this.reportPosition = reportPosition;
        save();
    }

    synchronized public long getLastAlertTime() {
        return lastAlertTime;
    }
}
