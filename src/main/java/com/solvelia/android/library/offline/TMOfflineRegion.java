/*
 * Downloads one rectangular map area for offline use in two map styles (satellite and streets) and
 * reports the progress of both as a single stream of DownloadProgress events. The constructor
 * builds one tile-pyramid definition per style and asks the Mapbox OfflineManager to create each
 * region. Each region is tagged with the serialized area id and gets an observer that writes into
 * maps shared by all of the area's regions. Those maps let each status update produce combined
 * totals. getIdFromRegion reverses the tagging so other code can find every stored region that
 * belongs to an area id.
 */
package com.solvelia.android.library.offline;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegionError;
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;
import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.MapStyleEnum;
import com.solvelia.android.library.cordovaplugin.event.offline.DownloadProgress;
import com.solvelia.android.library.exceptions.EventJsonException;
import com.solvelia.android.library.exceptions.SolveLiaError;
import com.solvelia.android.library.utils.TLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class TMOfflineRegion {

    /**
     * Both style definitions use this zoom range, from world level 0 up to 15.
     */
    public static final double OFFLINE_MIN_ZOOM = 0;
    public static final double OFFLINE_MAX_ZOOM = 15;

    /**
     * Each style's share of the combined progress bar; these values are read only as ratios, to
     * estimate the size of a style region that has not reported any status yet.
     */
    private static final int SATELLITE_DOWNLOAD_BAR_PERCENTAGE = 95;
    private static final int STREETS_DOWNLOAD_BAR_PERCENTAGE = 5;

    private static final String TAG = "TMOfflineRegion";

    /**
     * Payload written into every region's metadata so the area id can be recovered later;
     * serialVersionUID has to stay fixed or regions already stored on the device stop
     * deserializing in getIdFromRegion.
     */
    public static class TMOfflineMetaData implements Serializable {
        public static final long serialVersionUID = 1L;
        public final long id;

        public TMOfflineMetaData(long id) {
            this.id = id;
        }
    }


    private final TMOfflineMetaData metaData;

    /**
     * Only starts asynchronous work, and the outcome arrives through callBack. Every region
     * created here carries the same metadata bytes, so all of them map back to the same id.
     */
    public TMOfflineRegion(final CordovaActivity activity, final long id, LatLngBounds bounds, final OfflineAreaCreatedCallBack callBack) {
        metaData = new TMOfflineMetaData(id);
        final byte[] metaBytes = metaObjectToArray(metaData);
        // LinkedHashMap keeps satellite ahead of streets, so the definitions, and the creation
        // requests, are issued in that order.
        final LinkedHashMap<String, Integer> styleAndRatios = new LinkedHashMap<>();
        styleAndRatios.put(MapStyleEnum.SATELLITE.getUrl(activity), SATELLITE_DOWNLOAD_BAR_PERCENTAGE);
        styleAndRatios.put(MapStyleEnum.STREETS.getUrl(activity), STREETS_DOWNLOAD_BAR_PERCENTAGE);
        final LinkedHashMap<OfflineTilePyramidRegionDefinition, Integer> offlineRegions = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> styleAndRatio : styleAndRatios.entrySet()) {
            // Screen density is passed as the pixel ratio, so the downloaded tiles match this
            // device's display.
            OfflineTilePyramidRegionDefinition definition = new OfflineTilePyramidRegionDefinition(
                    styleAndRatio.getKey(),
                    bounds,
                    OFFLINE_MIN_ZOOM,
                    OFFLINE_MAX_ZOOM,
                    activity.getResources().getDisplayMetrics().density
            );
            offlineRegions.put(definition, styleAndRatio.getValue());
        }

        OfflineManager offlineManager = OfflineManager.getInstance(activity);
        final List<OfflineRegion> createdOfflineRegions = new LinkedList<>();
        // Shared by all regions so progress is reported over the whole area
        final Map<OfflineTilePyramidRegionDefinition, Long> offlineRegionExpectedSizes = new HashMap<>();
        final Map<OfflineTilePyramidRegionDefinition, Long> offlineRegionCompletedSizes = new HashMap<>();
        final Map<OfflineTilePyramidRegionDefinition, DownloadProgress.OfflineState> offlineRegionStates = new HashMap<>();
        // One region and one observer per definition; regionDef is captured as the key that the
        // observer's entries in the shared maps are stored under.
        for(final OfflineTilePyramidRegionDefinition regionDef : offlineRegions.keySet()) {
            offlineManager.createOfflineRegion(
                    regionDef,
                    metaBytes,
                    new OfflineManager.CreateOfflineRegionCallback() {
                        @Override
                        public void onCreate(OfflineRegion offlineRegion) {
                            offlineRegion.setObserver(
                                    new OfflineRegion.OfflineRegionObserver() {
                                        @Override
                                        public void onStatusChanged(OfflineRegionStatus status) {
                                            // Download states other than inactive and active leave
                                            // Unknown, and a complete status then overrides
                                            // whatever the switch chose.
                                            DownloadProgress.OfflineState state = DownloadProgress.OfflineState.Unknown;
                                            long requiredResourceCount = status.getRequiredResourceCount();
                                            long completedResourceCount = status.getCompletedResourceCount();
                                            switch (status.getDownloadState()) {
                                                case OfflineRegion.STATE_INACTIVE:
                                                    state = DownloadProgress.OfflineState.Inactive;
                                                    break;
                                                case OfflineRegion.STATE_ACTIVE:
                                                    state = DownloadProgress.OfflineState.Active;
                                                    break;
                                            }
                                            if (status.isComplete()) {
                                                state = DownloadProgress.OfflineState.Complete;
                                            } else if(status.getDownloadState() == OfflineRegion.STATE_INACTIVE) {
                                                state = DownloadProgress.OfflineState.Inactive;
                                            }
                                            sendDownloadProgress(state, completedResourceCount, requiredResourceCount);
                                        }

                                        @Override
                                        public void onError(OfflineRegionError error) {
                                            try {
                                                // A region error reports Failed with zero counts for
                                                // the whole area id, not for the single style that
                                                // failed.
                                                new DownloadProgress(activity, id, DownloadProgress.OfflineState.Failed, 0, 0).send();
                                            } catch (JSONException jsonException) {
                                                EventJsonException.send(TAG, jsonException);
                                            }
                                        }

                                        @Override
                                        public void mapboxTileCountLimitExceeded(long limit) {
                                            try {
                                                // Hitting the tile count limit is reported exactly
                                                // like a region error.
                                                new DownloadProgress(activity, id, DownloadProgress.OfflineState.Failed, 0, 0).send();
                                            } catch (JSONException jsonException) {
                                                EventJsonException.send(TAG, jsonException);
                                            }
                                        }

                                        // Records this region's latest counts and state, then sums
                                        // them over every region that has reported so far, so each
                                        // event describes the whole area.
                                        private void sendDownloadProgress(DownloadProgress.OfflineState state, long downloaded, long expected) {
                                            offlineRegionExpectedSizes.put(regionDef, expected);
                                            offlineRegionCompletedSizes.put(regionDef, downloaded);
                                            offlineRegionStates.put(regionDef, state);
                                            // The area is complete only once every style's region
                                            // is; until then it is still downloading.
                                            if (state == DownloadProgress.OfflineState.Complete
                                                    && Collections.frequency(offlineRegionStates.values(), state) < offlineRegions.size()) {
                                                state = DownloadProgress.OfflineState.Active;
                                            }
                                            long totalDownloaded = 0;
                                            for (Long value : offlineRegionCompletedSizes.values()) {
                                                totalDownloaded += value;
                                            }
                                            long totalExpected = 0;
                                            for (Long value : offlineRegionExpectedSizes.values()) {
                                                totalExpected += value;
                                            }
                                            // Example: if streets (ratio 5) reports first with 100
                                            // expected, satellite is estimated at 95/5 × 100 =
                                            // 1900, giving 2000 in total; if satellite reports 950
                                            // first, streets adds 5/95 × 950 = 50, giving 1000.
                                            int ratio = offlineRegions.get(regionDef);
                                            // Estimate regions that have not reported yet from this region's size and their share
                                            for (Map.Entry<OfflineTilePyramidRegionDefinition, Integer> offlineRegionIntegerEntry : offlineRegions.entrySet()) {
                                                if(!offlineRegionExpectedSizes.containsKey(offlineRegionIntegerEntry.getKey())) {
                                                    double otherMultiplier = (offlineRegionIntegerEntry.getValue() / (double)ratio);
                                                    totalExpected += (long)(otherMultiplier * expected);
                                                }
                                            }
                                            TLog.d(TAG, "State: " + id + ": " + state);
                                            try {
                                                new DownloadProgress(activity, id, state, totalDownloaded, totalExpected).send();
                                            } catch (JSONException jsonException) {
                                                EventJsonException.send(TAG, jsonException);
                                            }
                                        }
                                    }
                            );
                            // The observer is attached before the download is activated, so status
                            // updates from the start of the download reach it.
                            offlineRegion.setDownloadState(OfflineRegion.STATE_ACTIVE);
                            createdOfflineRegions.add(offlineRegion);
                            // offlineAreaCreated fires only when every definition has produced a
                            // region (two here); if a creation fails, it never fires and onError
                            // reports the failure instead.
                            if(createdOfflineRegions.size() == offlineRegions.size()) {
                                callBack.offlineAreaCreated(TMOfflineRegion.this);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            // Runs once for each definition whose creation fails, so the callback
                            // can see several failures for one area.
                            callBack.offlineAreaFailed(TMOfflineRegion.this);
                            try {
                                new DownloadProgress(activity, id, DownloadProgress.OfflineState.Failed, 0, 0).send();
                            } catch (JSONException jsonException) {
                                EventJsonException.send(TAG, jsonException);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Returns -1 when the metadata cannot be read: a null metadata array makes the
     * ByteArrayInputStream constructor throw a NullPointerException, which is caught here.
     */
    public static long getIdFromRegion(OfflineRegion offlineRegion) {
        long id = -1;
        try {
            TMOfflineMetaData metaData = metaArrayToObject(offlineRegion.getMetadata());
            id = metaData.id;
        } catch (NullPointerException e) {
        }
        return id;
    }


    /**
     * Java-serializes the metadata. On an IOException it reports the error and returns null, which
     * would then be stored as the regions' metadata.
     */
    private static byte[] metaObjectToArray(TMOfflineMetaData metaData) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutput out = null;
        byte[] bytes = null;
        try {
            out = new ObjectOutputStream(bos);
            out.writeObject(metaData);
            bytes = bos.toByteArray();
        } catch (IOException e) {
            new SolveLiaError.Builder().setTag(TAG).setThrowable(e).build().send();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                new SolveLiaError.Builder().setTag(TAG).setThrowable(ex).build().send();
            }
        }
        return bytes;
    }

    /**
     * Returns null when reading fails, after reporting the error; the cast throws
     * ClassCastException if the bytes hold some other serialized type.
     */
    private static TMOfflineMetaData metaArrayToObject(byte[] bytes) {
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        ObjectInput in = null;
        Object o = null;
        try {
            in = new ObjectInputStream(bis);
            o = in.readObject();
        } catch (IOException e) {
            new SolveLiaError.Builder().setTag(TAG).setThrowable(e).build().send();
        } catch (ClassNotFoundException e) {
            new SolveLiaError.Builder().setTag(TAG).setThrowable(e).build().send();
        } finally {
            try {
                bis.close();
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                new SolveLiaError.Builder().setTag(TAG).setThrowable(ex).build().send();
            }
        }
        return (TMOfflineMetaData) o;
    }
}
