/*
 * Handles Firebase instance-id token refreshes. It reads the current token and, when a
 * CordovaActivity instance exists, wraps the token in a Token event bound to that activity and
 * sends it.
 */
package com.solvelia.android.library.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.cordovaplugin.event.push.Token;
import com.solvelia.android.library.utils.TLog;

import org.json.JSONException;

public class SolveliaIDService extends FirebaseInstanceIdService {
    private static final String TAG = "FCMIDService";

    @Override
    public void onTokenRefresh() {
        try {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.d(TAG, "Refreshed token: " + refreshedToken);
            CordovaActivity activity = CordovaActivity.getInstance();
            // With no activity the refreshed token is not passed on, and nothing here retries it
            // later.
            if (activity == null) {
                return;
            }
            Token tokenCallback = new Token(activity, refreshedToken);
            tokenCallback.send();
        } catch (RuntimeException | JSONException e) {
            TLog.e(TAG, e);
        }
    }
}
