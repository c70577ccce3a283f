// Stand-in for the Mapbox Maps SDK's RasterLayer (its served build runs only with native
// libraries): a layer drawing a raster source between two zoom levels.
package com.mapbox.mapboxsdk.style.layers;

public class RasterLayer {
    private final String id;
    private final String sourceId;
    private float minZoom;
    private float maxZoom;

    public RasterLayer(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    public String getId() {
        return id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }
}
