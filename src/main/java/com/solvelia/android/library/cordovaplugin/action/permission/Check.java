/*
 * Answers whether a named capability is available. It reads the capability name from argument
 * index 2 and sends a single OK result carrying a boolean. Location, PushNotification and
 * Bluetooth each have their own helper, and all other names get true. performAction must store the
 * callback before any helper runs, because the helpers reply through the shared field.
 */
package com.solvelia.android.library.cordovaplugin.action.permission;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;

import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

public class Check  implements Action {

    /**
     * Set on each performAction call so the check helpers can reply without being passed the
     * callback.
     */
    private ActionCallBack mActionCallBack;

    @Override
    public void performAction(ActionCallBack actionCallBack) {
        try {
            mActionCallBack = actionCallBack;
            CordovaArgs args = actionCallBack.getArgs();
            actionCallBack.getActivity();

            String capability = args.getString(2);
            Log.d("data Check:", capability);

            // Names are matched exactly and are case-sensitive, so "location" falls through to the
            // default branch.
            switch (capability) {
                case "Location":
                    checkLocation();
                    break;
                case "PushNotification":
                    checkNotifications();
                    break;
                case "Bluetooth":
                    checkBluetooth();
                    break;
                default:
                    // An unrecognised capability is reported as available (true) instead of as an
                    // error.
                    mActionCallBack.actionComplete(new PluginResult(PluginResult.Status.OK, true));
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void checkNotifications()
    {
        // Reflects whether notifications are enabled for this app in system settings.
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mActionCallBack.getActivity());
        boolean isNotificationEnabled = notificationManagerCompat.areNotificationsEnabled();

        mActionCallBack.actionComplete(new PluginResult(PluginResult.Status.OK, isNotificationEnabled));
    }

    private void checkLocation()
    {
        // Only the fine location runtime permission is checked. A granted permission gives true
        // and anything else gives false.
        if (mActionCallBack.getActivity().checkSelfPermission(
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mActionCallBack.actionComplete(new PluginResult(PluginResult.Status.OK, false));
        } else {
            mActionCallBack.actionComplete(new PluginResult(PluginResult.Status.OK, true));
        }
    }

    private void checkBluetooth()
    {
        // Reports only whether the device has a Bluetooth adapter, not whether Bluetooth is
        // switched on.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null) {
            mActionCallBack.actionComplete(new PluginResult(PluginResult.Status.OK, false));
        } else {
            mActionCallBack.actionComplete(new PluginResult(PluginResult.Status.OK, true));
        }
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
