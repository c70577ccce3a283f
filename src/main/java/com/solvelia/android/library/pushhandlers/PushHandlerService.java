/*
 * Runs push payloads through a background intent service: it parses the payload extra as JSON and
 * copies in a separate title and body when the intent carries them. It then picks a
 * NotificationHandler from the payload's category and report id. The chosen handler shows the
 * notification or skips it. Next, the raw payload string goes to NotificationSender.sendSilent,
 * and the launcher badge is set from an optional badge field. Every step shares one try block, so
 * a failure at any point is logged and the steps after it are skipped for that intent.
 */
package com.solvelia.android.library.pushhandlers;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.solvelia.android.library.exceptions.SolveLiaError;
import com.solvelia.android.library.utils.NotificationSender;
import com.solvelia.android.library.utils.TLog;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHandlerService extends IntentService {
    public static final String TAG = "PushHandler";
    public static final String PAYLOAD_DATA_KEY = "notification_payload";
    public static final String PAYLOAD_TITLE_KEY = "notification_title_payload";
    public static final String PAYLOAD_BODY_KEY = "notification_body_payload";

    public PushHandlerService() {
        super("PushHandlerService");
    }

    @SuppressWarnings("unused")
    public PushHandlerService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Without the payload extra there is nothing to parse or dispatch, so the intent is
            // ignored.
            if (intent == null || !intent.hasExtra(PAYLOAD_DATA_KEY)) { return; }

            String dataString = intent.getExtras().getString(PAYLOAD_DATA_KEY);
            JSONObject data = new JSONObject(dataString);

            // A title or body from the notification part replaces any notification_title or
            // notification_body already in the payload, since put overwrites keys. An absent one
            // leaves the payload's own value in place.
            String title = intent.getExtras().getString(PAYLOAD_TITLE_KEY);
            if (title != null) {
                data.put("notification_title", title);
            }
            String body = intent.getExtras().getString(PAYLOAD_BODY_KEY);
            if (body != null) {
                data.put("notification_body", body);
            }

            // A missing category becomes the text "null". No case matches it, so the payload takes
            // the default branch, and the switch never receives a null String, which would throw.
            String category = data.optString("category", "null");
            int reportId = data.optInt("report_id", -1);

            NotificationHandler handler;
            switch (category) {
                case "state_change":
                    handler = new StateChangedHandler();
                    break;

                default:
                    // Only a positive report id with both title and body, from the notification
                    // part or the payload itself, is shown. Anything else goes to DefaultHandler,
                    // which shows nothing.
                    if (reportId > 0 && data.has("notification_title") && data.has("notification_body")) {
                        handler = new DefaultReportHandler();
                    } else {
                        handler = new DefaultHandler();
                    }
            }
            // If a handler throws for a missing title or body or a bad report id, control jumps to
            // the catch. The silent send and the badge update are then skipped.
            handler.handle(this, data);

            // dataString is the payload as received, without the title and body merged in above.
            NotificationSender.sendSilent(this, dataString);

            updateBadge(this, data);

        } catch (Exception e) {
            TLog.e(TAG, e);
        }
    }

    /**
     * Set the badge count for the app. The number of unread alerts is an optional field in payload.
     * @param context application context
     * @param data payload
     */
    private static void updateBadge(Context context, JSONObject data) {
        // The badge field is optional. A value that is not an integer throws inside the inner try
        // and is only logged, so the notification already shown is unaffected.
        if (data.has("badge")) {
            try {
                ShortcutBadger.applyCount(context, data.getInt("badge"));
            } catch (Exception e) {
                TLog.e(new SolveLiaError.Builder(TAG, "Error handling badge", e).build());
            }
        }
    }

    /**
     * Handlers get the merged payload and may throw JSONException when a key they need is absent,
     * which onHandleIntent catches.
     */
    public interface NotificationHandler {

        void handle(Context context, JSONObject data) throws JSONException;
    }
}
