package com.solvelia.android.library.offline;

/**
 * Told once every style's region of an offline area exists, or each time one could not be created.
 */
public interface OfflineAreaCreatedCallBack {
    void offlineAreaCreated(TMOfflineRegion tmOfflineRegion);

    void offlineAreaFailed(TMOfflineRegion tmOfflineRegion);
}
