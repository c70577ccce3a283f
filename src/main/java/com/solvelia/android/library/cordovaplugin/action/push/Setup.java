/*
 * Fetches the current Firebase token and, when one is available, passes it to the web layer as a
 * Token event. The action answers OK whether or not a token existed, and also when the event
 * failed to build.
 */
package com.solvelia.android.library.cordovaplugin.action.push;

import com.google.firebase.iid.FirebaseInstanceId;
import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.cordovaplugin.event.push.Token;
import com.solvelia.android.library.exceptions.SolveLiaError;
import com.solvelia.android.library.utils.TLog;

import org.apache.cordova.PluginResult;
import org.json.JSONException;

public class Setup implements Action {
    private static final String TAG = "Push.Setup Action";

    @Override
    public boolean keepCallBack() {
        return false;
    }

    @Override
    public void performAction(ActionCallBack action) {
        FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
        // getToken can return null before a token has been generated; the event is skipped in that
        // case.
        String token = instance.getToken();

        if (token != null) {
            TLog.d(TAG, "FCM Token received");

            try {
                Token pushToken = new Token(action.getActivity(), token);
                pushToken.send();
            } catch (JSONException e) {
                // A JSON failure is only logged; the OK reply below is still sent.
                TLog.e(new SolveLiaError.Builder(TAG, "Unable to send token to cordova", e).build());
            }
        }

        action.actionComplete(new PluginResult(PluginResult.Status.OK));
    }
}
