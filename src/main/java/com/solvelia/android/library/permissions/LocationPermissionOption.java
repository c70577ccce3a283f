/*
 * Supplies the location-specific parts of the permission flow that PermissionsManager drives: the
 * fine-location permission string, the localized texts for the explanation and failure dialogs,
 * and the event sent once access is granted.
 */
package com.solvelia.android.library.permissions;

import android.Manifest;
import android.content.DialogInterface;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.cordovaplugin.Event;
import com.solvelia.android.library.cordovaplugin.event.LocationPermissionChange;

import solvelia.com.library.android.cordova.R;

class LocationPermissionOption extends PermissionOption {

    LocationPermissionOption(CordovaActivity activity) {
        super(activity);
    }

    @Override
    String getPermissionRequestDialogTitle() {
        return activity.getString(R.string.location_dialog_title);
    }

    @Override
    String getPermissionRequestDialogMessage() {
        return activity.getString(R.string.location_dialog_text);
    }

    @Override
    String getPermissionRequestDialogOKButtonTitle() {
        return activity.getString(R.string.location_dialog_button);
    }

    @Override
    String getPermissionFailDialogTitle() {
        return activity.getString(R.string.location_permission_fail_dialogue_title);
    }

    @Override
    String getPermissionFailDialogMessage() {
        return activity.getString(R.string.location_permission_fail_dialogue_message);
    }

    @Override
    String getPermissionFailDialogOKButtonTitle() {
        // The failure dialog reuses the request dialog's button text rather than a separate
        // string.
        return activity.getString(R.string.location_dialog_button);
    }

    @Override
    DialogInterface.OnClickListener getNewPermissionFailDialogOKClickedListener() {
        // The OK listener does nothing, so pressing it only closes the failure dialog;
        // PermissionsManager also returns before building that dialog for this option.
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        };
    }

    @Override
    Event getNewPermissionChangeEvent() {
        // Each call builds a fresh event bound to the activity, which PermissionsManager sends
        // right after a grant.
        return new LocationPermissionChange(activity);
    }

    @Override
    String getManifestPermissionString() {
        return Manifest.permission.ACCESS_FINE_LOCATION;
    }
}
