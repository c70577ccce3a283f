/*
 * Reports to the web layer how the activity was last launched. performAction reads the stored
 * launch intent and replies with either the intent's embedded JSON payload or a JSON object
 * assembled from its extras, then clears the stored intent. getReportId chooses the report id in a
 * fixed order: the embedded payload, then a view link's last path segment, then a report_id extra.
 * A parse failure is answered with the result of ActionJsonException.send instead.
 */
package com.solvelia.android.library.cordovaplugin.action.push;

import android.content.Intent;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.exceptions.ActionJsonException;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class Getlaunchnotification implements Action {
    private static final String TAG = "Push.GetLaunch Action";

    @Override
    public boolean keepCallBack() {
        return false;
    }

    @Override
    public void performAction(ActionCallBack action) {
        Intent intent = action.getActivity().getLastLaunchIntent();

        try {
            // With no stored intent the reply is OK with no payload, and there is nothing to
            // clear.
            if (intent == null){
                action.actionComplete(new PluginResult(PluginResult.Status.OK));
            } else {
                // When the launch cause extra equals 1 and the data extra exists, that string is
                // parsed and returned as-is, without reshaping.
                if (intent.getIntExtra("ca_launch_cause", 0) == 1 && intent.hasExtra("tms_data_extra")) {
                    String input = intent.getStringExtra("tms_data_extra");
                    JSONObject data = new JSONObject(input);
                    action.actionComplete(new PluginResult(PluginResult.Status.OK, data));
                } else {
                    JSONObject data = getDataFromIntent(intent);
                    action.actionComplete(new PluginResult(PluginResult.Status.OK, data));
                }
                // Reached only after parsing succeeded; a JSONException jumps past this line, so
                // the intent then stays stored.
                action.getActivity().clearLaunchIntent();
            }
        } catch (JSONException e) {
            PluginResult payload = ActionJsonException.send(TAG, e);
            action.actionComplete(payload);
        }
    }

    /**
     * report_id is always written, but JSONObject.put with a null value removes the key, so it can
     * still be absent from the result.
     */
    private JSONObject getDataFromIntent(Intent intent) throws JSONException {
        JSONObject data = new JSONObject();

        data.put("report_id", this.getReportId(intent));

        if (intent.hasExtra("task_id")) {
            data.put("type", intent.getStringExtra("task_id"));
        }

        // Overwrites the task_id value written just above when both extras exist, so the type
        // extra wins.
        if (intent.hasExtra("type")) {
            data.put("type", intent.getStringExtra("type"));
        }

        if (intent.hasExtra("category")) {
            data.put("category", intent.getStringExtra("category"));
        }

        return data;
    }

    private String getReportId(Intent intent) throws JSONException {
        if (intent.getIntExtra("ca_launch_cause", 0) == 1 && intent.hasExtra("tms_data_extra")) {
            String input = intent.getStringExtra("tms_data_extra");
            JSONObject data = new JSONObject(input);
            return data.getString("report_id");
        }

        // Opened from a link: the report id is the last path segment
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            // For a link whose path ends in /reports/42, this returns "42".
            return intent.getData().getLastPathSegment();
        }

        // The comparison ignores case, so "Report" matches as well as "report".
        if (intent.hasExtra("type") && intent.getStringExtra("type").equalsIgnoreCase("report") && intent.hasExtra("report_id")) {
            return intent.getStringExtra("report_id");
        }

        return null;
    }

}
