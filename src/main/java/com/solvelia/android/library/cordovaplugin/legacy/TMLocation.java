/*
 * Reports to JavaScript whether device location is switched on, and asks the user to turn it on
 * when it is off. "checkService" stores the callback and dialog texts, registers a broadcast
 * receiver for location mode and provider changes, and sends the current state. "checkAgain"
 * re-reads the state later. Every result goes through the one kept callback. Only changes are
 * sent, by comparing against the static last-sent value.
 */
package com.solvelia.android.library.cordovaplugin.legacy;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.solvelia.android.library.cordovaplugin.SolveLiaCordovaPlugin;
import com.solvelia.android.library.cordovaplugin.UnsupportedCordovaActionException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

public class TMLocation extends LegacyPlugin {

    // Static: each legacy call gets a new TMLocation, and checkAgain reads what checkService kept.
    private static CallbackContext checkServiceCallback;
    private static CordovaArgs checkServiceArgs;
    private static boolean available = false;

    public TMLocation(CordovaInterface cordova, SolveLiaCordovaPlugin tmPlugin) {
        super(cordova, tmPlugin);
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException, UnsupportedCordovaActionException {
        if (action.equals("checkService")) {
            checkServiceCallback = callbackContext;
            checkServiceArgs = args;
            checkService();
        } else if (action.equals("checkAgain")) {
            // checkAgain needs a callback kept by an earlier checkService; without one it is
            // silently ignored.
            if (checkServiceCallback != null) {
                checkAgain();
            }

        } else {
            return false;
        }
        return true;
    }

    private void checkService() {
        cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                IntentFilter filter = new IntentFilter();
                filter.addAction(LocationManager.MODE_CHANGED_ACTION);
                filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);

                // Each checkService call stores a new receiver in the plugin and registers it,
                // replacing the one the plugin held.
                tmPlugin.setServiceStateChangeReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Locked on the class because the receiver and checkAgain's pool thread
                        // both read and write the static available flag.
                        synchronized (TMLocation.class) {
                            // Only a change from the last sent value is reported, so repeated
                            // broadcasts for the same state send nothing.
                            if (serviceAvailable() != available) {
                                sendServiceAvailable(!available);
                            }
                        }
                    }
                });

                cordova.getActivity().registerReceiver(tmPlugin.getServiceStateChangeReceiver(), filter);

                // The current state is always sent once here, and a dialog is added when location
                // is off.
                if (serviceAvailable()) {
                    sendServiceAvailable(true);
                } else {
                    sendServiceAvailable(false);
                    askPermission();
                }
            }
        });
    }

    private void checkAgain() {
        cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                synchronized (TMLocation.class) {
                    if (serviceAvailable() != available) {
                        sendServiceAvailable(!available);
                    }
                }

                // Asks again whenever the state is still off, even if nothing changed since the
                // last send.
                if (!available) {
                    askPermission();
                }
            }
        });
    }

    private void sendServiceAvailable(boolean serviceAvailable) {
        // Records the value before sending, so later comparisons are against what JavaScript last
        // received.
        available = serviceAvailable;
        final PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, serviceAvailable);
        // Keeping the callback lets the same JavaScript callback receive every later change.
        pluginResult.setKeepCallback(true);
        checkServiceCallback.sendPluginResult(pluginResult);
    }

    //Check if location service is available and enabled
    private boolean serviceAvailable() {
        final Context activity = cordova.getActivity();
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // GPS alone is enough to count as available.
        boolean providerEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (providerEnabled) {
            return true;
        }

        // From KitKat on, any location mode other than off counts, so GPS off with a network-only
        // mode still returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int locationMode = Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                // A missing setting falls through to the false at the end.
                e.printStackTrace();
            }

        } else {
            // Before KitKat, location counts as on when the allowed-providers list is not empty.
            String locationProviders = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }

        return false;
    }


    private void askPermission() {
        // checkService and checkAgain run on the thread pool, so the dialog is posted to the UI
        // thread.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertToTurnOnService(checkServiceArgs, cordova.getActivity());
            }
        });
    }

    private void alertToTurnOnService(CordovaArgs args, final Context context) {
        try {
            // The args from checkService supply title, message, positive label and negative label
            // at indexes 0 to 3. If one is missing or not a string, the JSONException is printed
            // and no dialog appears.
            new AlertDialog.Builder(context)
                    .setTitle(args.getString(0))
                    .setMessage(args.getString(1))
                    .setPositiveButton(args.getString(2), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            context.startActivity(intent);
                        }
                    })
                    .setNegativeButton(args.getString(3), null)
                    .show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
