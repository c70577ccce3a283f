/*
 * Builds a Tasks/TasksUpdated event whose data is a JSONArray of ids, with OK status. Only the
 * two-argument constructor sets the message.
 */
package com.solvelia.android.library.cordovaplugin.event;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.cordovaplugin.Event;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

public class TasksUpdated extends Event {

    String tasksUpdatedJson = "{ \"target\": \"Tasks\", \"name\": \"TasksUpdated\"}";
    JSONObject message;
    PluginResult.Status status = PluginResult.Status.OK;

    public TasksUpdated(CordovaActivity mainActivity) {
        super(mainActivity);
    }

    public TasksUpdated(CordovaActivity mainActivity, JSONArray ids) {
        super(mainActivity);
        try {
            this.message = new JSONObject(tasksUpdatedJson);
            // The ids array is placed under "data" in the parsed message; the message object is
            // assigned to the field before this put.
            message.put("data", ids);
        } catch (Exception e) {
        }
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
