// Stand-in for the Mapbox Maps SDK's OfflineManager (its served build runs only with native
// libraries): keeps the offline regions it creates for as long as the application lives and
// answers its callbacks at once.
package com.mapbox.mapboxsdk.offline;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OfflineManager {
    public interface ListOfflineRegionsCallback {
        void onList(OfflineRegion[] offlineRegions);

        void onError(String error);
    }

    public interface CreateOfflineRegionCallback {
        void onCreate(OfflineRegion offlineRegion);

        void onError(String error);
    }

    private static OfflineManager instance;
    private final Context application;
    final List<OfflineRegion> regions = new CopyOnWriteArrayList<>();

    private OfflineManager(Context application) {
        this.application = application;
    }

    public static synchronized OfflineManager getInstance(Context context) {
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new OfflineManager(context.getApplicationContext());
        }
        return instance;
    }

    public void listOfflineRegions(ListOfflineRegionsCallback callback) {
        callback.onList(regions.toArray(new OfflineRegion[0]));
    }

    public void createOfflineRegion(OfflineTilePyramidRegionDefinition definition, byte[] metadata, CreateOfflineRegionCallback callback) {
        OfflineRegion region = new OfflineRegion(this, definition, metadata);
        regions.add(region);
        callback.onCreate(region);
    }
}
