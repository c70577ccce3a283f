/*
 * Builds a RegionDidChange event whose target depends on a mode flag: OfflineArea for offline,
 * MainMap for online. Only online mode can carry an extra data object. The two-argument
 * constructor passes null data. The status is always OK.
 */
package com.solvelia.android.library.cordovaplugin.event;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.cordovaplugin.Event;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionDidChange extends Event {

    /**
     * These two values are the only modes either constructor accepts, and RegionWillChange
     * switches on the same constants.
     */
    public static final int MODE_OFFLINE = 0;
    public static final int MODE_ONLINE = 1;

    private static final String offlineJson = "{ \"target\": \"OfflineArea\", \"name\": \"RegionDidChange\"}";
    private static final String onlineJson = "{ \"target\": \"MainMap\", \"name\": \"RegionDidChange\"}";

    private final PluginResult.Status status;
    private final JSONObject message;

    public RegionDidChange(CordovaActivity mainActivity, int mode, JSONObject data) throws JSONException {
        super(mainActivity);
        switch (mode) {
            case MODE_OFFLINE:
                this.message = new JSONObject(offlineJson);
                break;
            case MODE_ONLINE:
                this.message = new JSONObject(onlineJson);
                // The data object is attached only in online mode and only when it is non-null;
                // for example, mode 1 with {"zoom":3} gives a message with target MainMap, name
                // RegionDidChange and data {"zoom":3}.
                if (data != null) {
                    message.put("data", data);
                }
                break;
            default:
                // Any other mode, for example 2, throws here before status is set, so no event
                // object is returned.
                throw new IllegalArgumentException("Invalid mode provided");
        }

        status = PluginResult.Status.OK;
    }

    public RegionDidChange(CordovaActivity mainActivity, int mode) throws JSONException {
        this(mainActivity, mode, null);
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
