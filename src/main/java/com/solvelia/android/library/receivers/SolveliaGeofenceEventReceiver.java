/*
 * Receives geofence event broadcasts and passes the context and intent to the ProximityManager
 * singleton, but only when Google Play services report success on this device.
 */
package com.solvelia.android.library.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.solvelia.android.library.proximityalerting.ProximityManager;

public class SolveliaGeofenceEventReceiver extends BroadcastReceiver {

    private static final String TAG = "SolveliaGeofenceEventReceiver";

    /**
     * The action is scoped by package name, for example "com.example.app.ProcessGeofenceEvent", so
     * each app embedding the library uses its own action.
     */
    public static String getActionName(Context context) {
        return context.getApplicationContext().getPackageName() + ".ProcessGeofenceEvent";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without usable Play services the event is dropped without logging.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            return;
        }
        ProximityManager.getInstance().geofenceEventReceived(context, intent);
    }
}
