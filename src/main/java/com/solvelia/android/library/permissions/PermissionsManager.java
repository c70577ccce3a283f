/*
 * Asks Android for runtime permissions one at a time and routes the answers back to callers. Each
 * request is keyed by its manifest permission string in currentPermissionOptions, so repeated
 * requests for a pending permission only add callbacks. The first request either shows a rationale
 * dialog or asks the system directly. The activity must forward its permission results to
 * onRequestPermissionsResult, which removes the pending entry, sends the grant event or handles
 * the denial, and then tells the collected callbacks the outcome. Only location permission is
 * offered publicly.
 */
package com.solvelia.android.library.permissions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.SolveliaServiceManager;
import com.solvelia.android.library.utils.TLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PermissionsManager implements SolveliaServiceManager {

    /**
     * Called for each request outcome with the manifest permission string and whether it was
     * granted.
     */
    public interface Callback {
        public void onResponse(String permissionName, boolean success);
    }

    private static final String TAG = "PermissionsManager";
    private final CordovaActivity activity;
    /**
     * Time in milliseconds of the last direct system request; only the path without a rationale
     * sets it, and it is shared by all permission types.
     */
    private long lastRequest = 0;

    /**
     * Pending request for one permission, holding the option that started it and the callbacks
     * waiting on it.
     */
    private static class AskPermissionState {
        public final PermissionOption option;
        public Collection<Callback> callbacks;
        private AskPermissionState(PermissionOption option, Collection<Callback> callbacks) {
            this.option = option;
            // Copied into an ArrayList because callers pass Collections.singleton or emptyList,
            // which are immutable, and later requests addAll onto this collection.
            this.callbacks = new ArrayList<>(callbacks);
        }
    }

    private final Map<String, AskPermissionState> currentPermissionOptions = new HashMap<>();

    public PermissionsManager(CordovaActivity activity) {
        this.activity = activity;
    }

    public boolean hasLocationPermissions() {
        return hasPermissionOfType(new LocationPermissionOption(activity));
    }

    /**
     * A null callback becomes an empty list, so the request still runs but nobody is notified.
     */
    public void requestLocationPermission(Callback callback) {
        requestPermissionOfType(
                new LocationPermissionOption(activity),
                callback == null
                ? Collections.<Callback>emptyList()
                : Collections.singleton(callback)
        );
    }

    private boolean hasPermissionOfType(PermissionOption permissionOption) {
        return hasPermissionOfType(permissionOption.getManifestPermissionString());
    }

    private boolean hasPermissionOfType(String manifestPermissionString) {
        return ContextCompat.checkSelfPermission(activity, manifestPermissionString)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissionOfType(final PermissionOption permissionOption, Collection<Callback> callbacks) {
        AskPermissionState currentState = currentPermissionOptions.get(permissionOption.getManifestPermissionString());
        // While a request for this permission is pending, later callers only join its callback
        // list and no second prompt is shown.
        if (currentState != null) {
            currentState.callbacks.addAll(callbacks);
            return;
        } else {
            currentPermissionOptions.put(permissionOption.getManifestPermissionString(), new AskPermissionState(permissionOption, callbacks));
        }
        TLog.d(TAG, "request permission");
        // When Android says a rationale is due, a dialog that cannot be cancelled explains first
        // and its OK button sends the request with code 1; otherwise the request goes out at once
        // with code 0.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionOption.getManifestPermissionString())) {
            TLog.i(TAG, "Displaying permission rationale to provide additional context.");
            // Dialogs have to be built on the UI thread, so the rationale is posted there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog dialog = new AlertDialog.Builder(activity).create();
                    dialog.setTitle(permissionOption.getPermissionRequestDialogTitle());
                    dialog.setMessage(permissionOption.getPermissionRequestDialogMessage());
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, permissionOption.getPermissionRequestDialogOKButtonTitle(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(
                                    activity,
                                    new String[]{permissionOption.getManifestPermissionString()},
                                    permissionOption.getRequestPermissionAfterExplanationCode()
                            );
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show();
                }
            });
        } else {
            TLog.d(TAG, "No Explanation required");
            lastRequest = System.currentTimeMillis();
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{ permissionOption.getManifestPermissionString() },
                    permissionOption.getRequestPermissionCode()
            );
        }
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grants) {
        // Only the first permission is read, since each request here asks for exactly one. An
        // unknown permission returns false. An interrupted request comes back empty: it is
        // cancelled, so the pending entries are dropped and later requests ask again.
        if (permissions.length == 0) {
            currentPermissionOptions.clear();
            return false;
        }
        AskPermissionState permissionState = currentPermissionOptions.get(permissions[0]);
        if (permissionState == null) return false;
        // Removed before callbacks run, so a callback that requests the same permission again
        // starts a fresh request.
        currentPermissionOptions.remove(permissionState.option.getManifestPermissionString());
        TLog.d(TAG, "perm result: " + requestCode + "," + permissions[0] + "," + grants[0]);
        if (grants[0] == PackageManager.PERMISSION_GRANTED) {
            TLog.v(TAG, "GRANTED");
            // The grant event is sent before the callbacks are told true.
            permissionState.option.getNewPermissionChangeEvent().send();
            for (Callback callback : permissionState.callbacks) {
                callback.onResponse(permissionState.option.getManifestPermissionString(), true);
            }
        } else {
            // A denial arriving under 500 ms after a direct request is handled as a
            // post-explanation denial rather than retried: with lastRequest at 1000 and the result
            // at 1300, the 300 ms gap switches requestCode to 1, so no new prompt is raised.
            if (System.currentTimeMillis() - lastRequest < 500) {
                requestCode = permissionState.option.getRequestPermissionAfterExplanationCode();
            }
            // A plain denial with code 0 asks again through requestPermissionOfType with the same
            // callbacks, which may now show the rationale; the loop below still tells those
            // callbacks false for this round.
            if (requestCode == permissionState.option.getRequestPermissionCode()) {
                TLog.v(TAG, "NOT GRANTED");
                requestPermissionOfType(
                        permissionState.option,
                        permissionState.callbacks
                );
            } else if (requestCode == permissionState.option.getRequestPermissionAfterExplanationCode()) {
                TLog.d(TAG, "NOT GRANTED - POST EXPLANTATION");
                // A location denial after explanation shows no fail dialog: its callbacks are told
                // false and it returns early.
                if (permissionState.option instanceof LocationPermissionOption) {
                    for (Callback callback : permissionState.callbacks) {
                        callback.onResponse(permissionState.option.getManifestPermissionString(), false);
                    }
                    return true;
                }
                // Other options get a failure dialog whose OK button runs the option's own
                // listener.
                final AlertDialog dialog = new AlertDialog.Builder(activity).create();
                dialog.setTitle(permissionState.option.getPermissionFailDialogTitle());
                dialog.setMessage(permissionState.option.getPermissionFailDialogMessage());
                dialog.setButton(
                        AlertDialog.BUTTON_POSITIVE,
                        permissionState.option.getPermissionFailDialogOKButtonTitle(),
                        permissionState.option.getNewPermissionFailDialogOKClickedListener()
                );
                dialog.show();
            }
            for (Callback callback : permissionState.callbacks) {
                callback.onResponse(permissionState.option.getManifestPermissionString(), false);
            }
        }
        return true;
    }

    /**
     * The lifecycle hooks do nothing, so pending requests are not cleared by them.
     */
    @Override
    public void reset() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void locationChanged(Location newLocation) {

    }

    @Override
    public void networkStateChanged() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onLowMemory() {

    }
}
