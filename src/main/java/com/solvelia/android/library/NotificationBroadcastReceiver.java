/*
 * Acts as a service manager that, from onCreate until onDestroy, listens for an in-app push
 * broadcast. It turns the broadcast's string extra into a Notification and sends it. onCreate must
 * run before onDestroy, because onDestroy unregisters the receiver that onCreate registered. The
 * other callbacks do nothing.
 */
package com.solvelia.android.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import com.solvelia.android.library.cordovaplugin.event.push.Notification;
import com.solvelia.android.library.exceptions.SolveLiaError;
import com.solvelia.android.library.utils.TLog;

import org.json.JSONException;

public class NotificationBroadcastReceiver implements SolveliaServiceManager {

    /**
     * Senders must use this action together with the data key below, or the broadcast is ignored.
     */
    public static final String PUSH_NOTIFICATION_ACTION = "com.solvelia.intent.push.action";
    public static final String PUSH_NOTIFICATION_DATA = "com.solvelia.intent.push.data";
    private final CordovaActivity activity;
    private BroadcastReceiver receiver;
    private static final String TAG = "NoteBcastRcvr";

    public NotificationBroadcastReceiver(CordovaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter already limits delivery to this action; the check additionally skips
                // any intent whose action differs.
                if (intent.getAction().equals(PUSH_NOTIFICATION_ACTION)) {
                    try {
                        // The payload is the string extra under PUSH_NOTIFICATION_DATA. A
                        // JSONException from handling it is logged, and that notification is
                        // dropped.
                        Notification notification = new Notification(activity,
                                intent.getStringExtra(PUSH_NOTIFICATION_DATA));
                        notification.send();
                    } catch (JSONException exception) {
                        SolveLiaError error = new SolveLiaError.Builder(TAG,
                                "Error handling notification payload", exception).build();
                        TLog.e(error);
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(PUSH_NOTIFICATION_ACTION);
        // From API 33 (TIRAMISU) onward, registration passes RECEIVER_NOT_EXPORTED, so broadcasts
        // from other apps are not delivered to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

    /**
     * The callbacks from here down to onDestroy have no work for this receiver.
     */
    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void networkStateChanged() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void locationChanged(Location location) {

    }

    @Override
    public void onDestroy() {
        // Precondition: onCreate has registered receiver. The field is then nulled once it is
        // unregistered.
        activity.unregisterReceiver(receiver);
        receiver = null;
    }
}
