package com.solvelia.android.library.cordovaplugin.event.offline;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.cordovaplugin.Event;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Progress of one offline area download, sent as target OfflineArea.
 */
public class DownloadProgress extends Event {

    /**
     * The state is sent as its ordinal, so reordering or inserting constants changes what
     * receivers see.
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
        // This must run before the local json below is declared. Here json still names the static
        // template string.
        message = new JSONObject(json);
        JSONObject json = new JSONObject();
        json.put("id", id);
        // For example, Active is sent as 2 and Failed as 5.
        json.put("state", state.ordinal());
        json.put("completed", completedResources);
        json.put("expected", expectedResources);
        message.put("data", json);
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
