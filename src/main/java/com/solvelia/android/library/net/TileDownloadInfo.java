/*
 * Tracks, per tile and per channel id, the date recorded for that channel. Unsaved updates stay in
 * memory, and each tile is persisted as a JSON array through TMDataProvider. updateTileChannel
 * records an update as pending and restarts a 10-second timer; when it fires, savePendingChanges
 * merges each tile's pending entries into its stored map and writes it back. getTileChannelDate
 * reads pending entries first, then an in-memory cache filled from storage on demand. Methods
 * synchronize on the single instance, which getInstance creates with the first Context it
 * receives.
 */
package com.solvelia.android.library.net;

import android.content.Context;

import com.solvelia.android.library.cache.TMDataProvider;
import com.solvelia.android.library.exceptions.SolveLiaError;
import com.solvelia.android.library.utils.BackGroundThreadExecutor;
import com.solvelia.android.library.utils.DateUtils;
import com.solvelia.android.library.utils.TLog;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TileDownloadInfo {

    private static final String TAG = "TileDownloadInfo";

    /**
     * Each tile is stored under this prefix plus a hyphen and the tile id, so tile "12" uses
     * currentTileDownloadInfo-12.
     */
    private static final String DATABASE_KEY_PREFIX = "currentTileDownloadInfo";

    private static final String DEPRECATED_DATABASE_KEY = DATABASE_KEY_PREFIX + ".current"; // Legacy key, deleted if it still exists.

    private static final int MAX_TILES_CACHED = 100;

    private static final String CHANNEL_KEY = "channel_id";
    private static final String DATE_KEY = "date";
    private static TileDownloadInfo currentTileDownloadInfo;
    /**
     * Maps tile id to channel id to the change not yet written. As a ConcurrentHashMap it lets
     * savePendingChanges remove entries while iterating its key set without a
     * ConcurrentModificationException.
     */
    private final Map<String, Map<Integer, UpdateAction>> pendingUpdates = new ConcurrentHashMap<>();

    /**
     * In-memory copy of stored tiles; a tile key may map to null when nothing usable was stored
     * for it.
     */
    private final TileDownloadInfoCache cache = new TileDownloadInfoCache();
    private final Context context;
    private Timer saveTimer;
    private TimerTask saveTimerTask;

    private TileDownloadInfo(Context context) {
        this.context = context;
        // Removes the legacy single-key record when the instance is built.
        if (TMDataProvider.getCacheItem(context, DEPRECATED_DATABASE_KEY) != null) {
            TMDataProvider.removeCacheItem(context, DEPRECATED_DATABASE_KEY);
        }
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    synchronized public static TileDownloadInfo getInstance(Context context)
    {
        if(currentTileDownloadInfo == null) {
            currentTileDownloadInfo = new TileDownloadInfo(context);
        }

        return currentTileDownloadInfo;
    }

    public synchronized void updateTileChannel(String tileId, int channelId, Date date) {
        // Will map channel id to date updated for a single tile and add it to the pending list
        Map<Integer, UpdateAction> pendingUpdate;
        if (pendingUpdates.containsKey(tileId)) {
            pendingUpdate = pendingUpdates.get(tileId);
        } else {
            pendingUpdate = new HashMap<>();
        }
        // A second update for the same channel replaces the first, so only the latest date per
        // channel is saved.
        pendingUpdate.put(channelId, new UpdateAction(UpdateAction.UPDATE, date));
        pendingUpdates.put(tileId, pendingUpdate);
        // Each update pushes the save back, so a burst of updates is written once, 10 seconds
        // after the last one.
        scheduleSave(context);
    }

    public synchronized Date getTileChannelDate(String tileId, int channelId)
    {
        // Check pending, then cache
        // A pending update is newer than anything stored, so it wins; stored dates are consulted
        // only when no update for the channel is pending.
        if (pendingUpdates.containsKey(tileId)
            && pendingUpdates.get(tileId).containsKey(channelId)
            && pendingUpdates.get(tileId).get(channelId).action == UpdateAction.UPDATE)
        {
            return pendingUpdates.get(tileId).get(channelId).getDate();
        }

        // On a miss the cache is filled from storage; a missing or unparsable record leaves a null
        // value, which the null check below handles.
        if (!cache.containsKey(tileId)) {
            loadTile(tileId);
        }

        if (cache.containsKey(tileId)) {
            Map<Integer, Date> channels = cache.get(tileId);
            if (channels != null && channels.containsKey(channelId)) {
                return channels.get(channelId);
            }
        }

        return null;
    }

    /**
     * Runs on a background thread, and drops the cached dates and pending updates with the
     * stored ones. The prefix also matches the legacy key.
     */
    public synchronized void deleteAll()
    {
        // The caller returns at once. Taking the instance monitor inside the task makes the
        // clearing wait for any synchronized method already running.
        BackGroundThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (TileDownloadInfo.this) {
                    TMDataProvider.removeCacheItemsByPrefix(context, DATABASE_KEY_PREFIX);
                    cache.clear();
                    pendingUpdates.clear();
                }
            }
        });
    }

    private synchronized void savePendingChanges() {
        // The outer loop repeats passes until the pending map is empty; each pass removes every
        // tile it visits.
        while (!pendingUpdates.isEmpty()) {
            for (String tileId : pendingUpdates.keySet()) {
                // Rereads storage rather than trusting the cache, so the merge starts from the
                // last saved state.
                loadTile(tileId);
                Map<Integer, Date> channels = cache.get(tileId);
                if (channels == null) {
                    channels = new HashMap<>();
                }
                Map<Integer, UpdateAction> pendingChannels = pendingUpdates.get(tileId);
                // DELETE drops the channel and UPDATE overwrites its date. For example, stored {3:
                // A} with pending UPDATE 3→B and UPDATE 5→C saves {3: B, 5: C}.
                for (Integer channelId : pendingChannels.keySet()) {
                    if (pendingChannels.get(channelId).action == UpdateAction.DELETE) {
                        channels.remove(channelId);
                    } else if (pendingChannels.get(channelId).action == UpdateAction.UPDATE) {
                        channels.put(channelId, pendingChannels.get(channelId).date);
                    }
                }
                // The merged map must be in the cache first, because saveTile serializes whatever
                // the cache holds for the tile.
                cache.put(tileId, channels);
                saveTile(tileId);
                // TODO there is a window of time between getting, updating and putting the tile
                // TODO where we can lose data if another item is being processed for the same tile
                // TODO when we load the database rather than keeping it in memory.
                // TODO Removing this as soon as we put it is reducing the window a bit
                pendingUpdates.remove(tileId);
            }
        }
    }

    private synchronized void saveTile(String tileId) {
        String json = mapToJson(cache.get(tileId));
        TMDataProvider.setCacheItem(context, DATABASE_KEY_PREFIX + "-" + tileId, json);
    }

    /**
     * Always overwrites the cached entry, so every call rereads the tile from storage.
     */
    private synchronized void loadTile(String tileId)
    {
        Map<Integer, Date> channelDates = mapFromJson(TMDataProvider.getCacheItem(context, DATABASE_KEY_PREFIX + "-" + tileId));
        if (channelDates == null) {
            cache.remove(tileId);
        }
        cache.put(tileId, channelDates);
    }

    /**
     * The Timer thread is created on first use and then reused. saveTimerTask is set whenever
     * saveTimer exists, so the earlier task can be cancelled before the new one is scheduled.
     */
    private void scheduleSave(final Context context) {
        if (saveTimer == null) {
            saveTimer = new Timer();
        } else {
            saveTimerTask.cancel();
        }
        saveTimerTask = new TimerTask() {
            @Override
            public void run() {
                savePendingChanges();
            }
        };
        // The delay is in milliseconds, so the save runs 10 seconds later on the Timer's thread,
        // where savePendingChanges takes the instance lock.
        saveTimer.schedule(saveTimerTask, 10000);
    }

    /**
     * Writes each entry as an object with channel_id and an ISO date string. On a JSON error it
     * logs and returns "[]", so the tile is saved with no channels.
     */
    private String mapToJson(Map<Integer, Date> map) {
        try {
            JSONArray channels = new JSONArray();
            for (Integer channel : map.keySet()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(CHANNEL_KEY, channel);
                jsonObject.put(DATE_KEY, DateUtils.dateToIsoString(map.get(channel)));
                channels.put(jsonObject);
            }
            return channels.toString();
        } catch (JSONException e) {
            TLog.e(new SolveLiaError.Builder(TAG, "jsonerror", e).build());
        }
        return new JSONArray().toString();
    }

    private Map<Integer, Date> mapFromJson(String json) {
        if (json == null) {
            return null;
        }
        Map<Integer, Date> map = new HashMap<>();
        try {
            JSONArray channels = new JSONArray(json);
            for (int i = 0; i < channels.length(); i++) {
                JSONObject jsonObject = channels.getJSONObject(i);
                Integer channelId = jsonObject.getInt(CHANNEL_KEY);
                String dateString = jsonObject.getString(DATE_KEY);
                // If the stored date cannot be parsed, the channel keeps the current time instead.
                Date date = new Date();
                try {
                    date = DateUtils.getDateFromIsoString(dateString);
                } catch (ParseException e) {
                    TLog.e(new SolveLiaError.Builder(TAG, "parseexcpetion", e).build());
                }
                map.put(channelId, date);
            }
            return map;
        } catch (JSONException e) {
            // One malformed entry discards the whole record, returning null as for a missing one.
            TLog.e(new SolveLiaError.Builder(TAG, "jsonerror", e).build());
        }
        return null;
    }

    /**
     * Evicts the earliest-inserted tile once the map holds more than 1000. Putting an existing key
     * again does not change its position.
     */
    private class TileDownloadInfoCache extends LinkedHashMap<String, Map<Integer, Date>> {
        private final static int MAX_ENTRIES = 1000;
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() > MAX_ENTRIES;
        }
    }

    /**
     * Pending change for one channel: action is UPDATE or DELETE, and date is the value stored for
     * UPDATE.
     */
    private class UpdateAction {
        public static final int UPDATE = 0;
        public static final int DELETE = 1;
        public final int action;
        private final Date date;
        private String isoDate;

        public UpdateAction(int action, Date date) {
            this.action = action;
            this.date = date;

        }

        public Date getDate() {
            return date;
        }
    }
}
