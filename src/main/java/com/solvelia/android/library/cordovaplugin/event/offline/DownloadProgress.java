/*
 * Reports download progress for one offline area. The message has target OfflineArea and name
 * DownloadProgress, and its data holds the area id, a numeric state, and the completed and
 * expected resource counts. The status is OK.
 */
package com.solvelia.android.library.cordovaplugin.event.offline;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.cordovaplugin.Event;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadProgress extends Event {

    /**
     * The state goes out as its ordinal, so reordering or inserting constants changes the numbers
     * the receiver sees.
     */
    public enum OfflineState {
        Unknown,
        Inactive,
        Active,
        Complete,
        Invalid,
        Failed
    }

    private static final String json = "{ \"target\": \"OfflineArea\", \"name\": \"DownloadProgress\"}";
    private final JSONObject message;
    private final PluginResult.Status status;

    public DownloadProgress(CordovaActivity mainActivity, long id, OfflineState state, long completedResources, long expectedResources) throws JSONException {
        super(mainActivity);
        message = new JSONObject(json);
        JSONObject data = new JSONObject();
        data.put("id", id);
        // The ordinal is used instead of the name, for example Unknown→0, Active→2, Complete→3,
        // Failed→5; a null state would throw NullPointerException here.
        data.put("state", state.ordinal());
        data.put("completed", completedResources);
        data.put("expected", expectedResources);
        message.put("data", data);
        status = PluginResult.Status.OK;
    }

    @Override
    protected PluginResult.Status getStatus() {
        return status;
    }

    @Override
    protected JSONObject getMessage() {
        return message;
    }
}
