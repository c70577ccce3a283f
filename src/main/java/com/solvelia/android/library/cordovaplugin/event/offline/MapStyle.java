/*
 * Builds an OfflineArea/MapStyle event whose data is the text "Satellite" or "Streets" for the
 * given style, with OK status.
 */
package com.solvelia.android.library.cordovaplugin.event.offline;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.MapStyleEnum;
import com.solvelia.android.library.cordovaplugin.Event;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class MapStyle extends Event {

    private static final String json = "{ \"target\": \"OfflineArea\", \"name\": \"MapStyle\"}";
    private final JSONObject message;
    private final PluginResult.Status status;

    public MapStyle(CordovaActivity mainActivity, MapStyleEnum mapStyleEnum) throws JSONException {
        super(mainActivity);
        message = new JSONObject(json);
        // Only SATELLITE maps to "Satellite"; every other value, including null, gives "Streets",
        // because the check uses reference equality and never dereferences the argument.
        message.put("data", mapStyleEnum == MapStyleEnum.SATELLITE ? "Satellite" : "Streets");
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
