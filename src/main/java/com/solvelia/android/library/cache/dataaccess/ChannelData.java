/*
 * Reads two JSON documents from the key-value cache through an adapter: "client.model", whose
 * "channels" array lists selected channel ids, and "r.channels", whose "data" array holds objects
 * with "id" and "name". Each call fetches and parses the cached string again, so results follow
 * the latest cached value. The constructor is private, so the shared instance, bound to the
 * default adapter, is the only way in.
 */
package com.solvelia.android.library.cache.dataaccess;

import android.content.Context;

import com.solvelia.android.library.cache.TMDataProviderAdapter;
import com.solvelia.android.library.utils.TLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class to get channels from {@link TMDataProvider}
 */
public class ChannelData {

    public static final ChannelData instance = new ChannelData(TMDataProviderAdapter.DefaultImpl.instance);

    private static final String TAG = "ChannelData";

    private final TMDataProviderAdapter tmDataProvider;

    private ChannelData(TMDataProviderAdapter dataProviderAdapter) {
        tmDataProvider = dataProviderAdapter;
    }

    /**
     * Null means nothing is cached under "client.model"; an empty list means the JSON is malformed
     * or has no integer "channels" array. For {"channels":[3,7]} the result is [3, 7].
     */
    public Collection<Integer> getSelectedChannels(Context context) {
        String clientModel = tmDataProvider.getCacheItem(context, "client.model");

        if (clientModel == null) {
            return null;
        }

        try {
            JSONObject clientModelJson = new JSONObject(clientModel);
            JSONArray channelIds = clientModelJson.getJSONArray("channels");
            Collection<Integer> channels = new ArrayList<>(channelIds.length());
            for (int i = 0; i < channelIds.length(); i++) {
                channels.add(channelIds.getInt(i));
            }
            return channels;
        } catch (JSONException e) {
            TLog.e(TAG, e);
            return Collections.emptyList();
        }
    }

    public String getChannelName(Context context, int channelId) {
        String channelsJson = tmDataProvider.getCacheItem(context, "r.channels");

        if (channelsJson == null) {
            return null;
        }

        try {
            // A linear scan that returns the name of the first entry whose id matches; null covers
            // no cached list, no match and a parse error.
            JSONArray data = new JSONObject(channelsJson).getJSONArray("data");
            for (int index = 0; index < data.length(); index++) {
                JSONObject jsonObject = data.getJSONObject(index);
                if (jsonObject.getInt("id") == channelId) {
                    return jsonObject.getString("name");
                }
            }
            return null;
        } catch (JSONException e) {
            TLog.e(TAG, e);
            return null;
        }
    }

    public boolean isSelected(Context context, int channelId) {
        Collection<Integer> selectedChannels = getSelectedChannels(context);
        // A missing client model counts as not selected; channelId is boxed to Integer so contains
        // compares by value.
        return selectedChannels != null && selectedChannels.contains(channelId);
    }
}
