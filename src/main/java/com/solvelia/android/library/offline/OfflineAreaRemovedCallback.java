package com.solvelia.android.library.offline;

import com.mapbox.mapboxsdk.offline.OfflineRegion;

import java.util.List;

/**
 * Told how removing an offline area went. A failure with no region of that id gives a null list.
 */
public interface OfflineAreaRemovedCallback {
    void areaRemoved(long offlineId, List<OfflineRegion> removedRegions);

    void removeFailed(long offlineId, List<OfflineRegion> failedRegions);
}
