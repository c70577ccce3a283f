package com.solvelia.android.library.pushhandlers;

import android.content.Context;

import com.solvelia.android.library.utils.NotificationSender;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a notification for a report push payload.
 */
public class DefaultReportHandler implements PushHandlerService.NotificationHandler {
    public static final String TAG = "DefaultReportHandler";

    @Override
    public void handle(Context context, JSONObject data) throws JSONException {
        // getString throws JSONException when the title or body is absent. PushHandlerService
        // picks this handler only when both are present.
        String title = data.getString("notification_title");
        String body = data.getString("notification_body");
        // -1 marks a missing or non-numeric id, and the check below rejects it.
        int reportId = data.optInt("report_id", -1);

        // report id, title, and body are required fields for NotificationSender. Throws exception on
        // failure.
        if (reportId < 1) {
            throw new IllegalArgumentException("Invalid report id: " + reportId);
        }

        NotificationSender.send(context, reportId, title, body, data.toString());
    }
}
