/*
 * Builds a RegionWillChange event for the offline OfflineArea target or the online MainMap target,
 * chosen by mode. It uses RegionDidChange's mode constants and has no data payload. The status is
 * OK.
 */
package com.solvelia.android.library.cordovaplugin.event;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.cordovaplugin.Event;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionWillChange extends Event {

    private static final String offlineJson = "{ \"target\": \"OfflineArea\", \"name\": \"RegionWillChange\"}";
    private static final String onlineJson = "{ \"target\": \"MainMap\", \"name\": \"RegionWillChange\"}";

    private final PluginResult.Status status;
    private final JSONObject message;

    public RegionWillChange(CordovaActivity mainActivity, int mode) throws JSONException {
        super(mainActivity);
        switch (mode) {
            // The switch uses RegionDidChange.MODE_OFFLINE (0) and MODE_ONLINE (1), so both events
            // accept the same mode numbers.
            case RegionDidChange.MODE_OFFLINE:
                this.message = new JSONObject(offlineJson);
                break;
            case RegionDidChange.MODE_ONLINE:
                this.message = new JSONObject(onlineJson);
                break;
            default:
                // An unknown mode throws IllegalArgumentException, so callers must pass one of the
                // two constants.
                throw new IllegalArgumentException("Invalid mode proived");
        }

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
