// Stand-in for the Mapbox Maps SDK's RasterSource (its served build runs only with native
// libraries): a source of raster tiles, by id.
package com.mapbox.mapboxsdk.style.sources;

public class RasterSource {
    private final String id;
    private final TileSet tileSet;

    public RasterSource(String id, TileSet tileSet) {
        this.id = id;
        this.tileSet = tileSet;
    }

    public String getId() {
        return id;
    }
}
