/*
 * Builds an OfflineArea/AreasReady event whose data is a JSON array of the given area ids, with OK
 * status.
 */
package com.solvelia.android.library.cordovaplugin.event.offline;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.cordovaplugin.Event;

import java.util.Set;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreasReady extends Event {

    private static final String json = "{ \"target\": \"OfflineArea\", \"name\": \"AreasReady\"}";
    private final JSONObject message;
    private final JSONArray ids;
    private final PluginResult.Status status;

    public AreasReady(CordovaActivity mainActivity, Set<Long> ids) throws JSONException {
        super(mainActivity);
        message = new JSONObject(json);
        this.ids = new JSONArray();
        // Each Long is unboxed, so a null element would throw NullPointerException. The array
        // follows the set's iteration order, and an empty set gives "data": [].
        for (long id : ids) {
            this.ids.put(id);
        }

        message.put("data", this.ids);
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
