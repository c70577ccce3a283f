/*
 * Finds, removes and checks stored offline regions by the area id recovered from each region's
 * metadata. createArea hands all of its work to a new TMOfflineRegion. Removal, clearing and
 * status queries first list every region through OfflineManager and act inside that asynchronous
 * callback. A single area is stored as several regions that share one id, so removal and status
 * act on every region that matches.
 */
package com.solvelia.android.library.offline;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.solvelia.android.library.CordovaActivity;

import java.util.LinkedList;
import java.util.List;

public class TMOfflineRegionManager {

    private static final String TAG = "TMOfflineRegionManager";
    private final CordovaActivity activity;

    public TMOfflineRegionManager(CordovaActivity activity) {
        this.activity = activity;
    }

    public void createArea(final long id, LatLngBounds latLngBounds, OfflineAreaCreatedCallBack callBack) {
        new TMOfflineRegion(activity, id, latLngBounds, callBack);
    }

    /**
     * Reports through the callback exactly once: areaRemoved if at least one region was deleted
     * and none failed, otherwise removeFailed with the failed regions, or with null when nothing
     * matched or listing failed.
     */
    public void removeArea(final long id, final OfflineAreaRemovedCallback callback) {
        OfflineManager offlineManager = OfflineManager.getInstance(activity);
        offlineManager.listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
            @Override
            public void onList(OfflineRegion[] offlineRegions) {
                final List<OfflineRegion> removedRegions = new LinkedList<>();
                final List<OfflineRegion> failedRegions = new LinkedList<>();
                // Deletions may complete after the loop: the outcome is reported once the loop and
                // every deletion it started have finished.
                final int[] pending = {1};
                final Runnable report = () -> {
                    if (--pending[0] > 0) {
                        return;
                    }
                    // Any failed deletion makes the whole removal a failure, even if other regions
                    // were deleted.
                    if (failedRegions.size() > 0) {
                        callback.removeFailed(id, failedRegions);
                    } else if (removedRegions.size() > 0) {
                        callback.areaRemoved(id, removedRegions);
                    } else {
                        callback.removeFailed(id, null);
                    }
                };
                for (final OfflineRegion offlineRegion : offlineRegions) {
                    if (TMOfflineRegion.getIdFromRegion(offlineRegion) == id) {
                        pending[0]++;
                        offlineRegion.delete(new OfflineRegion.OfflineRegionDeleteCallback() {
                            @Override
                            public void onDelete() {
                                removedRegions.add(offlineRegion);
                                report.run();
                            }

                            @Override
                            public void onError(String error) {
                                failedRegions.add(offlineRegion);
                                report.run();
                            }
                        });
                    }
                }
                report.run();

            }

            @Override
            public void onError(String error) {
                callback.removeFailed(id, null);
            }
        });
    }

    /**
     * Deletes every stored region for every area id, with no callback; all results are ignored.
     */
    public void clearAreas() {
        OfflineManager offlineManager = OfflineManager.getInstance(activity);
        offlineManager.listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
            @Override
            public void onList(OfflineRegion[] offlineRegions) {
                for (final OfflineRegion offlineRegion : offlineRegions) {
                    offlineRegion.delete(new OfflineRegion.OfflineRegionDeleteCallback() {
                        @Override
                        public void onDelete() {

                        }

                        @Override
                        public void onError(String error) {

                        }
                    });
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * The callback receives one status per matching region, which is two calls for an area made by
     * TMOfflineRegion. It receives an error only when no region matches or listing fails.
     */
    public void getState(final long id, final OfflineRegion.OfflineRegionStatusCallback callback) {
        OfflineManager offlineManager = OfflineManager.getInstance(activity);
        offlineManager.listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
            @Override
            public void onList(OfflineRegion[] offlineRegions) {
                boolean found = false;
                for (OfflineRegion offlineRegion : offlineRegions) {
                    if (TMOfflineRegion.getIdFromRegion(offlineRegion) == id) {
                        found = true;
                        offlineRegion.getStatus(callback);
                    }
                }
                if (!found) {
                    callback.onError("Unable to find area");
                }
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });

    }

}
