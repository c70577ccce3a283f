// Stand-in for the Mapbox Maps SDK's TileSet (its served build runs only with native libraries):
// a TileJSON version and its tile URL templates.
package com.mapbox.mapboxsdk.style.sources;

public class TileSet {
    private final String tilejson;
    private final String[] tiles;

    public TileSet(String tilejson, String... tiles) {
        this.tilejson = tilejson;
        this.tiles = tiles;
    }
}
