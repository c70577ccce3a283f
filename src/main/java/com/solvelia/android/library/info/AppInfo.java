package com.solvelia.android.library.info;

import android.content.Context;

import com.solvelia.android.library.cache.TMDataProvider;
import com.solvelia.android.library.utils.BackGroundThreadExecutor;
import com.solvelia.android.library.utils.TLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the app's configuration. One current instance is kept in memory and persisted as JSON
 * under APP_INFO_KEY.
 */
public class AppInfo {
    private final List<String> servers;
    private final String appId;
    private final String appVersion;
    private final String appBuild;
    private final String brand;
    private final ShapeInfo shapeInfo;
    private final MapInfo mapInfo;
    private static final String APP_INFO_KEY = "appInfo.current";
    private static final String BRAND = "brand";
    private static final String APP_ID = "appId";
    private static final String APP_VERSION = "appVersion";
    private static final String APP_BUILD = "appBuild";
    private static final String SERVERS = "servers";
    private static final String TAG = "AppInfo";
    private static volatile AppInfo currentAppInfo;

    public AppInfo(
        String brand,
        String appId,
        String appVersion,
        String appBuild,
        List<String> servers,
        ShapeInfo shapeInfo,
        MapInfo mapInfo) {
        this.brand = brand;
        this.appId = appId;
        this.appVersion = appVersion;
        this.appBuild = appBuild;
        // Callers of getServers cannot add or remove entries. The wrapper is a view, so later
        // changes to the passed-in list still show through.
        this.servers = Collections.unmodifiableList(servers);
        this.shapeInfo = shapeInfo;
        this.mapInfo = mapInfo;
    }

    /**
     * Brand, appId and servers are required, and getString or getJSONArray throws when any is
     * missing. Version and build fall back to "undefined". Shape and map info are never persisted,
     * so a restored instance has empty shape lists and the default map styles.
     */
    private AppInfo(JSONObject jsonObject) throws JSONException {
        this(jsonObject.getString(BRAND),
             jsonObject.getString(APP_ID),
             jsonObject.optString(APP_VERSION, "undefined"),
             jsonObject.optString(APP_BUILD, "undefined"),
             parseServers(jsonObject.getJSONArray(SERVERS)),
             new ShapeInfo(null, null, null, null),
                new MapInfo(null, null));
    }

    /**
     * Keeps the array order. An empty array yields an empty list.
     */
    private static List<String> parseServers(JSONArray serversJsonArray) throws JSONException {
        List<String> servers = new ArrayList<>(serversJsonArray.length());
        for (int i = 0; i < serversJsonArray.length(); i++) {
            servers.add(serversJsonArray.getString(i));
        }
        return servers;
    }

    /**
     * Get the current appInfo from the TMDataProvider.
     * @param context context of the current activity
     * @return returns the app info for this the current context
     */
    public static synchronized AppInfo getCurrentAppInfo(final Context context) {
        // Check if we have a cached AppInfo.
        if (currentAppInfo == null) {
            // If not then check if we have one cached locally.
            try {
                // A missing entry and malformed JSON both return null without caching anything, so
                // the next call tries the cache again.
                String jsonString = TMDataProvider.getCacheItem(context, APP_INFO_KEY);
                if (jsonString == null) {
                    return null;
                } else {
                    // Parse the jsonString to a AppInfo object.
                    JSONObject appInfoJson = new JSONObject(jsonString);
                    // Once parsed, this instance is reused and the cache is not read again.
                    currentAppInfo = new AppInfo(appInfoJson);
                }
            } catch (JSONException e) {
                TLog.e(TAG, e);
                return null;
            }
        }
        return currentAppInfo;
    }

    /**
     * Set the current appInfo for a given context
     * @param currentAppInfo value to set
     */
    public static void setCurrentAppInfo(final AppInfo currentAppInfo,
                                         final Context context) {
        // Both the in-memory update and the write run later on the background thread. A
        // getCurrentAppInfo call made right after this may still see the previous value.
        // currentAppInfo must be non-null, or toJsonObject fails on that thread.
        BackGroundThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Under the getter's lock, so it cannot restore the new entry (without shape and
                // map info) before memory holds this one.
                synchronized (AppInfo.class) {
                AppInfo.currentAppInfo = currentAppInfo;
                TMDataProvider.setCacheItem(
                    context,
                    APP_INFO_KEY,
                    currentAppInfo.toJsonObject().toString());
                }
            }
        });
    }

    // ---------- Getters ----------

    /**
     * Get all the servers
     * @return list of server urls
     */
    public List<String> getServers() {
        return servers;
    }

    /**
     * Getter for the app id.
     * @return return the app id the current app is configured with
     */
    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppBuild() {
        return appBuild;
    }

    /**
     * Getter for the specific app brand.
     * @return return the app brand for the current app
     */
    public String getBrand() {
        return brand;
    }

    /**
     * Getter for the shape info for the app, describs priviledges for the app
     * to support or interact with
     * @return info for shape interactions the app can perform
     */
    public ShapeInfo getShapeInfo() {
        return shapeInfo;
    }

    public MapInfo getMapInfo() {
        return mapInfo;
    }

    // ---------- Helper methods ----------

    /**
     * Convert the current app info to a json object.
     * @return returns a json object representation of the current app info
     */
    private JSONObject toJsonObject() {
        // Writes only the fields the JSON constructor reads back. A null appVersion or appBuild
        // removes its key in put, so it reads back as "undefined".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(BRAND, brand);
            jsonObject.put(APP_ID, appId);
            jsonObject.put(APP_VERSION, appVersion);
            jsonObject.put(APP_BUILD, appBuild);
            jsonObject.put(SERVERS, new JSONArray(servers));
        } catch (JSONException e) {
            TLog.e(TAG, e);
        }
        return jsonObject;
    }
}
