package com.solvelia.android.library.services;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solvelia.android.library.pushhandlers.PushHandlerService;
import com.solvelia.android.library.utils.BleUtils;
import com.solvelia.android.library.utils.TLog;

import java.util.Map;

import org.json.JSONObject;

/**
 * Receives FCM messages and hands them to PushHandlerService. Contact-tracing activation is
 * handled here instead.
 */
public abstract class SolveliaMessagingService extends FirebaseMessagingService {

    private static final String TAG = "SolveliaMsgSrvc";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG,"OnMessageRecevied");

        try {

            Map<String,String> data = remoteMessage.getData();

            // FCM data values are strings, so fields like report_id reach the handlers as strings.
            // optInt still parses them.
            JSONObject dataMsg = new JSONObject();
            for (String key: data.keySet()) {
                dataMsg.put(key, data.get(key));
            }


            // Deal with contact tracing activation message, which do not come through the alert channel

            if (dataMsg.has("type") && dataMsg.getString("type").equals("activateContactTracing")) {
                // Contact-tracing activation shows no notification and never reaches
                // PushHandlerService.
                BleUtils.Companion.enableContactTracing(getApplicationContext());
                return;
            }

            // Set up a call to the push handler service so that it can process the data

            Intent pushHandler= new Intent(this, PushHandlerService.class);
            // Passed as a JSON string, which PushHandlerService parses back.
            pushHandler.putExtra(PushHandlerService.PAYLOAD_DATA_KEY, dataMsg.toString());

            RemoteMessage.Notification notification = remoteMessage.getNotification();
            // Title and body from the notification part travel as separate extras.
            // PushHandlerService merges them into the payload.
            if (notification != null) {
                pushHandler.putExtra(PushHandlerService.PAYLOAD_TITLE_KEY, notification.getTitle());
                pushHandler.putExtra(PushHandlerService.PAYLOAD_BODY_KEY, notification.getBody());
            }

            startService(pushHandler);

        } catch (Exception e) {
            TLog.e(TAG, e);

        }
    }

    @Override
    public void onNewToken(String token) {
        // firebase-iid 20 hands refreshed tokens here, not to SolveliaIDService; that service
        // forwards them to the web side.
        startService(new Intent(this, SolveliaIDService.class));
    }
}
