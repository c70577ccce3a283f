package com.solvelia.android.library.net.tile;

import com.solvelia.android.library.utils.TLog;

import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A map tile: an area identified by a uuid, with an origin point (latitude, longitude) and a
 * scale that gives its extent in both directions.
 */
public class Tile {
    private static final String UUID = "uuid";
    private static final String AREA = "area";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String SCALE = "scale";
    private final String uuid;
    private final String area;
    private final TileScale scale;
    private final double latitude;
    private final double longitude;
    private static final String TAG = "Tile";

    public Tile(String uuid, String area, double latitude, double longitude, TileScale scale) {
        this.uuid = uuid;
        this.area = area;
        this.latitude = latitude;
        this.longitude = longitude;
        this.scale = scale;
    }

    /**
     * All five keys are required, and a missing or mistyped one throws JSONException. The scale
     * must equal one TileScale value exactly.
     */
    public Tile(JSONObject jsonObject) throws JSONException {
        this(jsonObject.getString(UUID),
                jsonObject.getString(AREA),
                jsonObject.getDouble(LATITUDE),
                jsonObject.getDouble(LONGITUDE),
             TileScale.getTileScale(jsonObject.getDouble(SCALE)));
    }

    /**
     * Get the tile most likely to be the centre point from a list of tiles
     * @param tileList list of tiles
     * @return most likely centre tile
     */
    public static Tile findCenterTile(Collection<Tile> tileList) {
        // Averages the centre (latitude + scale / 2, longitude + scale / 2) of every tile, then
        // returns the first tile in iteration order that contains that point. Example: a
        // three-by-three grid of tiles of scale s from 0 averages to (1.5 s, 1.5 s), which falls
        // in the middle tile. An empty collection yields null.
        double avgheight = 0;
        double avgwidth = 0;
        for (Tile tile : tileList) {
            avgheight += (tile.latitude + tile.scale.getScale() / 2);
            avgwidth += (tile.longitude + tile.scale.getScale() / 2);
        }
        avgheight /= tileList.size();
        avgwidth /= tileList.size();
        for (Tile tile : tileList) {
            if (!tile.containsPoint(avgheight, avgwidth)) {
                continue;
            }
            return tile;
        }
        TLog.d(TAG, "No tile found");
        return null;
    }

    /**
     * Test whether this tile contains passed point
     * @param lat latitude of point
     * @param lg longitude of point
     * @return true if tile contains point, false otherwise
     */
    private boolean containsPoint(double lat, double lg) {
        // Bounds are inclusive on every side, so a point on an edge shared by two tiles goes to
        // whichever tile is tested first.
        final double lat_min = this.latitude;
        final double lat_max = this.latitude + this.scale.getScale();
        final double long_min = this.longitude;
        final double long_max = this.longitude + this.scale.getScale();

        if(lat < lat_min){ // too low
            return false;
        }else if(lat > lat_max){ // too high
            return false;
        }else if(lg < long_min){ // too far left
            return false;
        }else if(lg > long_max){ // too far right
            return false;
        }
        return true; // if it has fallen all the way through, then it's inside.
    }

    public String getUuid() {
        return uuid;
    }

    public String getArea() {
        return area;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public TileScale getScale() {
        return scale;
    }

    @Override
    public int hashCode() {
        // Uses only fields that equals compares, so equal tiles hash alike. The scale term is 5
        // for NORMAL_REPORTS, 200 for LOUD_REPORTS and 0 for SHAPE.
        return (uuid + area + Math.round(100 * scale.getScale())).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Identity is uuid, area and scale; latitude and longitude are not compared.
        if (!(obj instanceof Tile)){
            return false;
        }
        Tile other = (Tile) obj;
        if (!other.uuid.equals(this.uuid)) {
            return false;
        }
        if (!other.area.equals(this.area)) {
            return false;
        }
        // A reference comparison is enough because TileScale is an enum.
        if (other.scale != this.scale) {
            return false;
        }
        return true;
    }
}
