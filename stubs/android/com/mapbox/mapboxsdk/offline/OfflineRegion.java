// Stand-in for the Mapbox Maps SDK's OfflineRegion (its served build runs only with native
// libraries): a stored region with its definition and metadata. Nothing is fetched: activating it
// reports the start and then every tile of the definition as stored, to its observer.
package com.mapbox.mapboxsdk.offline;

public class OfflineRegion {
    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;

    /** Most tiles one region may hold. */
    private static final long TILE_COUNT_LIMIT = 6000;

    public interface OfflineRegionObserver {
        void onStatusChanged(OfflineRegionStatus status);

        void onError(OfflineRegionError error);

        void mapboxTileCountLimitExceeded(long limit);
    }

    public interface OfflineRegionDeleteCallback {
        void onDelete();

        void onError(String error);
    }

    public interface OfflineRegionStatusCallback {
        void onStatus(OfflineRegionStatus status);

        void onError(String error);
    }

    private final OfflineManager manager;
    private final OfflineTilePyramidRegionDefinition definition;
    private final byte[] metadata;
    private OfflineRegionObserver observer;
    private int downloadState = STATE_INACTIVE;
    private long completedTiles;

    OfflineRegion(OfflineManager manager, OfflineTilePyramidRegionDefinition definition, byte[] metadata) {
        this.manager = manager;
        this.definition = definition;
        this.metadata = metadata;
    }

    public byte[] getMetadata() {
        return metadata;
    }

    public void setObserver(OfflineRegionObserver observer) {
        this.observer = observer;
    }

    public void setDownloadState(int state) {
        // The limit is checked before anything starts and leaves the state unchanged, while the
        // Mapbox SDK reports it during a download and lets OfflineManager change the limit.
        if (state == STATE_ACTIVE && definition.tileCount() > TILE_COUNT_LIMIT) {
            if (observer != null) observer.mapboxTileCountLimitExceeded(TILE_COUNT_LIMIT);
            return;
        }
        downloadState = state;
        if (state == STATE_ACTIVE && completedTiles == 0) {
            reportStatus();
            completedTiles = definition.tileCount();
        }
        reportStatus();
    }

    private OfflineRegionStatus status() {
        return new OfflineRegionStatus(downloadState, completedTiles, definition.tileCount());
    }

    private void reportStatus() {
        if (observer != null) observer.onStatusChanged(status());
    }

    public void getStatus(OfflineRegionStatusCallback callback) {
        callback.onStatus(status());
    }

    /**
     * This answers at once, unlike the Mapbox SDK's asynchronous delete.
     */
    public void delete(OfflineRegionDeleteCallback callback) {
        if (manager.regions.remove(this)) {
            callback.onDelete();
        } else {
            callback.onError("Region was already deleted");
        }
    }
}
