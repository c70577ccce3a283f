package com.solvelia.android.library.info;

import android.content.Context;

import com.solvelia.android.library.cache.TMDataProvider;
import com.solvelia.android.library.utils.BackGroundThreadExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's credentials. One current instance is kept in memory and persisted under
 * KEY. Having one means the user is logged in.
 */
public class UserInfo {
    private final String clientID;
    private final String authToken;
    private final String clientUuid;
    private final String teamID;
    private static final String KEY = "userInfo.current";
    private static final String CLIENT_ID = "clientId";
    private static final String AUTH_TOKEN = "authToken";
    private static final String TEAM_ID = "teamId";
    private static final String CLIENT_UUID = "clientUuid";
    private static volatile UserInfo currentUserInfo = null;

    public UserInfo(String authToken, String clientID, String clientUuid, String teamID) {
        this.authToken = authToken;
        this.clientID = clientID;
        this.clientUuid = clientUuid;
        this.teamID = teamID;
    }

    /**
     * authToken and clientId are required. A missing clientUuid becomes "" and a missing teamId
     * becomes null.
     */
    private UserInfo(JSONObject jsonObject) throws JSONException{
        this(jsonObject.getString(AUTH_TOKEN),
             jsonObject.getString(CLIENT_ID),
             jsonObject.optString(CLIENT_UUID),
             jsonObject.optString(TEAM_ID, null));
    }

    public static synchronized UserInfo getCurrentUserInfo(final Context context) {
        // Check if we have a cached UserInfo.
        if (currentUserInfo == null) {
            // If not then check if we have one cached locally.
            try {
                // If no entry is stored or its JSON is bad, one of the catches below returns null.
                // Failures are not cached, so the next call retries.
                String jsonString = TMDataProvider.getCacheItem(context, KEY);
                JSONObject userInfoJson = new JSONObject(jsonString);
                currentUserInfo = new UserInfo(userInfoJson);
            } catch (JSONException e) {
                return null;
            } catch (NullPointerException e) {
                return null;
            }
        }
        return currentUserInfo;
    }

    /**
     * The lock covers only queueing the task. isLoggedIn can still return true until the task
     * runs.
     */
    public static synchronized void deleteCurrentUserInfo(final Context context) {
        BackGroundThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The stored entry is removed before memory is cleared. In the other order, a
                // getCurrentUserInfo call in between could reload the entry being deleted.
                TMDataProvider.removeCacheItem(context, KEY);
                currentUserInfo = null;
            }
        });
    }

    public static synchronized void setCurrentUserInfo(final UserInfo userInfo,
                                                       final Context context) {
        // Memory is set at once, so callers see the new user before the write runs.
        currentUserInfo = userInfo;
        BackGroundThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Set again, as a delete queued before this call clears memory when it runs.
                // userInfo must be non-null, or toJsonObject fails on the background thread.
                currentUserInfo = userInfo;
                TMDataProvider.setCacheItem(context, KEY, userInfo.toJsonObject().toString());
            }
        });
    }

    public static synchronized boolean isLoggedIn(final Context context) {
        return (getCurrentUserInfo(context) != null);
    }

    public String getAuthToken() {
        return this.authToken;
    }

    public String getClientID() {
        return this.clientID;
    }

    public String getClientUuid() {
        return this.clientUuid;
    }

    public String getTeamID() {
        return this.teamID;
    }

    /**
     * Convert the current user info to a json object.
     * @return returns a json object representation of the current user info
     */
    private JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(AUTH_TOKEN, this.authToken);
            jsonObject.put(CLIENT_ID, this.clientID);
            jsonObject.put(CLIENT_UUID, this.clientUuid);
            // putOpt skips a null teamId, so it reads back as null. A null clientUuid removes its
            // key in put and reads back as "".
            jsonObject.putOpt(TEAM_ID, this.teamID);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    // The minimum radius of the safety bubble, in meters.
    private static final int MIN_RADIUS_METRES = 150;

    private static final String PROXIMITY_RADIUS_KEY =  "proximity.radius";

    /**
     * Get the user's safety bubble radius
     * @param context Current context
     * @return The radius in metres of the user's current safety bubble
     */
    public static float getSafetyBubbleRadius(final Context context) {
        if (getCurrentUserInfo(context) == null) {
            TMDataProvider.setCacheItem(context, PROXIMITY_RADIUS_KEY, String.valueOf(MIN_RADIUS_METRES));
            return MIN_RADIUS_METRES;
        }

        String safetyBubbleString = TMDataProvider.getCacheItem(context, PROXIMITY_RADIUS_KEY);
        try {
            int safetyBubble = Math.max(MIN_RADIUS_METRES, Integer.parseInt(safetyBubbleString));
            return safetyBubble;
        } catch (NullPointerException | NumberFormatException e) {
            // The value is null if no bubble is set. In this case the radius will be set to the
            // min radius
        }
        // A missing or non-integer value such as "12.5" is replaced with the minimum, so later
        // reads find a valid number.
        TMDataProvider.setCacheItem(context, PROXIMITY_RADIUS_KEY, String.valueOf(MIN_RADIUS_METRES));
        return MIN_RADIUS_METRES;
    }
}
