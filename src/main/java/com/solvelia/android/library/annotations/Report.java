/*
 * Keeps one map marker per report in a static registry keyed by the integer under "subtitle", and
 * guards that registry by synchronizing on it. Incoming JSON creates or refreshes a Report, and
 * its ReportPin loads the icon and calls back iconChanged. That callback pushes the position and
 * icon to the existing marker on the UI thread. Adding and removing markers is also posted to the
 * UI thread and gated by mIsOnMap, so a repeated add or remove does nothing. If an icon arrives
 * before the marker exists, vDirty defers the update until markerAdded fires.
 */
package com.solvelia.android.library.annotations;

import android.app.Activity;
import android.util.SparseArray;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.MapManager;
import com.solvelia.android.library.TMHandler;
import com.solvelia.android.library.TMLocationManager;
import com.solvelia.android.library.exceptions.ErrorTags;
import com.solvelia.android.library.exceptions.SolveLiaError;
import com.solvelia.android.library.net.requestdata.ReportAppearance;
import com.solvelia.android.library.proximityalerting.ProximityManager;
import com.solvelia.android.library.utils.TLog;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

public class Report implements Iconable.IconChangeListener, Markable, OnMarkerAddedListener {
    private static final String TAG = "ReportMarker";
    private static final SparseArray<Report> sReports = new SparseArray<>();

    private final Activity mActivity;
    private final int mId;
    private final MarkerOptions mOptions;
    private final MapManager mMapManager;

    private boolean mIsOnMap = false;
    private int mChannelId;
    private LatLng mCoord;
    private ReportPin mPin;
    private String mTitle;
    private String mAppearance;

    private volatile boolean vDirty = false;

    private Report(final CordovaActivity activity, final JSONObject data) throws JSONException {
        this.mId = data.getInt("subtitle"); // ReportID
        this.mActivity = activity;
        this.mMapManager = activity.getMapmanager();

        updateFromJSON(data);
        // This must follow updateFromJSON, which sets mCoord, mPin and mTitle. The icon may still
        // be null here if the pin's load has not finished. These options are built once, so later
        // changes reach the map through iconChanged, not through them. The snippet is the same id
        // string that getMarker uses for lookup.
        mOptions = new MarkerOptions()
                .position(mCoord)
                .icon(mPin.getIcon())
                .title(mTitle)
                .snippet(Integer.toString(mId));
    }

    public static void addReportMarker(final CordovaActivity activity, final JSONObject data) throws JSONException {
        synchronized (sReports) {
            final int reportId = data.getInt("subtitle");

            Report reportMarker = sReports.get(reportId);

            // An invisible report returns before any create or update, so a marker already
            // registered for that id stays as it was on the map.
            if (data != null && data.has("appearance") && "invisible".equalsIgnoreCase(data.getString("appearance"))) {
                return;
            }

            if (reportMarker != null) {
                TLog.v(TAG, "Updating existing report marker " + reportId);
                reportMarker.updateFromJSON(data);
            }
            else {
                TLog.v(TAG, "Creating new report marker " + reportId);
                reportMarker = new Report(activity, data);
                sReports.put(reportId, reportMarker);
            }

            // Always re-add the blip to the map. Need to ensure that it is always updated.
            reportMarker.addToMap();

            // This copy exists for the lambda. The proximity check reads the report's appearance,
            // channel and coordinate when a location arrives, not at this point.
            final Report report = reportMarker;

            // Request proximity check for the new report
            TMLocationManager.getLocationAndRequestPermission(activity, location -> ProximityManager
                    .getInstance()
                    .checkReport(activity, reportId, ReportAppearance.from(report.mAppearance), report.mChannelId, report.mCoord, location),
                    activity.getPermissionsManager());
        }
    }

    public static void removeReportMarker(final JSONObject data) throws JSONException {
        synchronized (sReports) {
            final int reportId = data.getInt("subtitle");

            try {
                final Report report = sReports.get(reportId);

                if (report == null) {
                    TLog.v(TAG, "Unable to remove marker as it doesnt exist." + reportId);
                    return;
                }

                TLog.v(TAG, "Removing Marker." + reportId);

                // The registry entry goes first; the map removal itself runs later on the UI
                // thread.
                sReports.remove(reportId);
                report.removeFromMap();

            } catch (Exception e) {
                new SolveLiaError.Builder(TAG, "Error trying to remove mMarker", e)
                        .addTags(ErrorTags.Annotations, ErrorTags.Reports)
                        .build()
                        .send();
            }
        }
    }

    public static void enableChannel(int channelId) {
    }

    public static void disableChannel(int channelId) {
        synchronized (sReports) {
            if (sReports.size() == 0) return;

            // Ids are collected and removed after the scan, because removing from the SparseArray
            // inside the index loop would shift later entries and skip some of them.
            Collection<Integer> toBeRemoved = new ArrayList<>();

            for (int i = 0; i < sReports.size(); i++) {
                Report report = sReports.valueAt(i);

                if (report.mChannelId == channelId) {
                    report.removeFromMap();
                    toBeRemoved.add(report.mId);
                }
            }
            for (Integer reportId : toBeRemoved) {
                sReports.remove(reportId);
            }
        }
    }

    public static void reset() {
        synchronized (sReports) {
            // Only empties the registry; markers already on the map are not removed here.
            sReports.clear();
        }
    }

    private void addToMap() {
        TMHandler.getInstance().postToUiThread(new Runnable() {
            @Override
            public void run() {
                // mIsOnMap is read and written only inside these UI-thread runnables, which keeps
                // repeated calls from adding a second marker.
                if (mIsOnMap) return;
                mIsOnMap = true;

                TLog.d(TAG, "Calling addMarker to mapMapnager");
                mMapManager.addMarker(Report.this, Report.this);
            }
        });
    }

    private void removeFromMap() {
        TMHandler.getInstance().postToUiThread(() -> {
            if (!mIsOnMap) return;
            mIsOnMap = false;

            TLog.d(TAG, "Calling addMarker to mapMapnager");
            mMapManager.removeMarker(getMarker());
        });
    }

    private void updateFromJSON(final JSONObject data) throws JSONException {
        // A missing coordinate, title or channel_id throws JSONException, and any fields set
        // before the throw keep their new values.
        final JSONObject coord = data.getJSONObject("coordinate");

        this.mCoord = new LatLng(coord.getDouble("latitude"), coord.getDouble("longitude"));

        // Appearance is replaced only when present, so an update without it keeps the previous
        // value and its loud state.
        if (data.has("appearance")) {
            this.mAppearance = data.getString("appearance");
        }

        this.mTitle = data.getString("title");
        final String iconUrl = data.has("icon") ?  data.getString("icon") : null;

        // For example, "ATTENTION" counts as loud, but a null appearance does not, since
        // equalsIgnoreCase(null) returns false.
        final boolean loud =
                "loud".equalsIgnoreCase(mAppearance) || "attention".equalsIgnoreCase(mAppearance);

        // Create the Pin.
        this.mPin = new ReportPin(mActivity, this, iconUrl, loud);
        this.mChannelId = data.getInt("channel_id");
    }

    private void updateMarker() {
        TMHandler.getInstance().postToUiThread(() -> {
            TLog.d(TAG, "updateMarker " + mId);
            final Marker marker = getMarker();

            // No marker yet means the add is still pending; vDirty makes markerAdded repeat this
            // update once the marker exists.
            if (marker == null) {
                vDirty = true;
                return;
            }

            marker.setPosition(mCoord);
            marker.setIcon(mPin.getIcon());
            mMapManager.updateMarker(marker);
        });
    }

    @Override
    public void iconChanged(final Iconable sender) {
        // Called by the ReportPin once its bitmap has loaded; updateMarker posts the marker work
        // itself to the UI thread.
        TLog.d(TAG, "iconChanged " + mId);
        updateMarker();
    }

    @Override
    public MarkerOptions getOptions() {
        return mOptions;
    }

    @Override
    public Marker getMarker() {
        return mMapManager.getMarker(String.valueOf(mId));
    }

    @Override
    public void markerAdded(Marker marker) {
        if (vDirty) updateMarker();
    }
}
