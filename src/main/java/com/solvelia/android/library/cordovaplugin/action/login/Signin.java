/*
 * Handles sign-in by reading the user's profile and credentials from a JSON object in the third
 * Cordova argument. It records the user for Raygun crash reports and as the current UserInfo, then
 * starts the signed-in services in a fixed sequence. Every JSON field is read before any service
 * starts, so a missing or mistyped field jumps straight to the error result with no service
 * started. After the user is stored, the sequence runs through proximity reload, map sign-in, the
 * cache read, credential hand-off, contact tracing, the report download service, the schedule and
 * the notification channel, and OK follows them.
 */
package com.solvelia.android.library.cordovaplugin.action.login;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.raygun.raygun4android.RaygunClient;
import com.raygun.raygun4android.messages.shared.RaygunUserInfo;
import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.TMHandler;
import com.solvelia.android.library.cache.TMDataProvider;
import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.exceptions.ActionJsonException;
import com.solvelia.android.library.info.UserInfo;
import com.solvelia.android.library.proximityalerting.ProximityManager;
import com.solvelia.android.library.utils.BleUtils;
import com.solvelia.android.library.utils.FirstRunCheckerForBle;
import com.solvelia.android.library.utils.ModuleUtils;
import com.solvelia.android.library.utils.NotificationSender;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class Signin implements Action {

    private static final String TAG = "LogIn.SignIn";

    @Override
    public void performAction(ActionCallBack callBack) {

        try {
            JSONObject data = callBack.getArgs().getJSONObject(2);
            CordovaActivity activity = callBack.getActivity();
            // Raygun gets Identifier as its id, FirstName as first name, Email, and FirstName and
            // LastName joined by one space as full name; for example "Ann" and "Lee" give "Ann
            // Lee".
            RaygunClient.setUser(new RaygunUserInfo(data.getString("Identifier"), data.getString("FirstName"), data.getString("FirstName") + " " + data.getString("LastName"), data.getString("Email")));
            // TeamID becomes null when it is JSON null or numerically 0, otherwise its string
            // form, so 7 becomes "7"; isNull is checked first so getInt never reads a null value.
            UserInfo.setCurrentUserInfo(new UserInfo(
                    data.getString("AuthToken"),
                    data.getString("ClientID"),
                    data.getString("ClientUuid"),
                    data.isNull("TeamID") || data.getInt("TeamID") == 0 ? null : data.getString("TeamID")), callBack.getActivity());

            // Proximity alerting is reloaded only when Play Services reports SUCCESS; otherwise
            // sign-in still completes, possibly after a dialog has been posted.
            if (checkGooglePlayServices(activity)) {
                ProximityManager.getInstance().reload(activity);
            }

            // onSignIn is posted rather than called, so it may run after this method returns and
            // after the OK result is sent.
            TMHandler.getInstance().postToUiThread(() -> activity.getMapmanager().onSignIn());
            TMDataProvider.getCacheItem(activity, "session.model");
            FirstRunCheckerForBle.passCredentialsToObsidian(activity.getApplicationContext());
            BleUtils.enableContactTracing(activity.getApplicationContext());
            ModuleUtils.getInstance(activity).startReportDownloadService(activity);
            ModuleUtils.getInstance(activity).startSchedule(activity);
            NotificationSender.ensureChannelExists(NotificationSender.ChannelType.DEFAULT, activity);

            callBack.actionComplete(new PluginResult(PluginResult.Status.OK));
        } catch (JSONException e) {
            e.printStackTrace();
            callBack.actionComplete(ActionJsonException.send(TAG, e));
        }
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }

    /**
     * Checks if the device has Google Play Services installed. Shows a dialog warning the user
     * when the service is missing, needs an update or is disabled.
     *
     * @param activity The Activity context that will be used to show the dialog
     * @return True if Google Play Services is available, else False
     */
    private boolean checkGooglePlayServices(final Activity activity) {
        final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        final int result = googleAPI.isGooglePlayServicesAvailable(activity);
        if (result != ConnectionResult.SUCCESS) {
            // Only these three codes get a dialog; any other non-success code returns false
            // silently.
            if (result == ConnectionResult.SERVICE_MISSING || result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED || result == ConnectionResult.SERVICE_DISABLED) {
                TMHandler.getInstance().postToUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dialogs must be shown on the UI thread, hence the post; 0 is passed as
                        // the request code.
                        googleAPI.getErrorDialog(activity, result, 0).show();
                    }
                });
            }
            return false;
        }
        return true;
    }
}
