package com.solvelia.android.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvelia.android.library.cache.TMDataProvider;
import com.solvelia.android.library.info.AppInfo;
import com.solvelia.apilib.android.api.ObleZaCredentials;

/**
 * Passes the stored session credentials to Obsidian and enables contact tracing once, on the first run after an update.
 */
public class FirstRunCheckerForBle {

    public static final String FIRST_RUN = "first_run_check_2.9.7_fix";

    /**
     * The flag defaults to true and is set to false whether or not a client uuid exists, so the
     * handover is tried only once per stored preferences.
     */
    public static void checkFirstRunAfterUpdate(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.obleza.preferences", Context.MODE_PRIVATE);
        // defaults to true so the check runs once
        if (preferences.getBoolean(FIRST_RUN, true)) {
            // does cache have a client uuid
            if (hasClientUuid(context))
            {
                passCredentialsToObsidian(context);
                BleUtils.Companion.enableContactTracing(context);
            }

            // update cache
            preferences.edit().putBoolean(FIRST_RUN, false).commit();
        }
    }


    /**
     * Returns false when no session is cached. A cached value that is not a JSON object makes
     * getAsJsonObject throw.
     */
    public static boolean hasClientUuid(Context context) {

        String currentUser = TMDataProvider.getCacheItem(context, "session.model");

        if (currentUser == null) {
            return false;
        }

        JsonParser parser = new JsonParser();
        JsonObject sessionModel =    parser.parse(currentUser).getAsJsonObject();

        return sessionModel.has("client_uuid") && !sessionModel.get("client_uuid").isJsonNull();
    }

    /**
     * Does nothing when there is no session or no non-null installation_id. auth_token and
     * client_uuid must be present.
     */
    public static void passCredentialsToObsidian(Context context) {
        // grab auth_token, team_id and client_uuid
        String currentUser = TMDataProvider.getCacheItem(context, "session.model");

        if (currentUser == null) {
            // User is not signed in
            return;
        }

        JsonParser parser = new JsonParser();
        JsonObject sessionModel =    parser.parse(currentUser).getAsJsonObject();

        if (sessionModel.has("installation_id") && !sessionModel.get("installation_id").isJsonNull() ) {

            // "-1" is sent when team_id is JSON null.
            String teamId = "-1"; // team id could be null, fall back here

            if (!sessionModel.get("team_id").isJsonNull()) {
                teamId = sessionModel.get("team_id").getAsString();
            }

            // Argument order: auth token, installation id, app id, team id, client uuid.
            ObleZaCredentials credentials = new ObleZaCredentials(sessionModel.get("auth_token").getAsString(), sessionModel.get("installation_id").getAsString(), AppInfo.getCurrentAppInfo(context).getAppId(), teamId, sessionModel.get("client_uuid").getAsString());

            BleUtils.passCredentialsToObsidian(context, credentials);
        }

    }
}
