/*
 * Describes one runtime permission for PermissionsManager: which manifest permission to ask for,
 * the dialog texts and listener to show, and the event to send on grant. It also fixes the two
 * request codes that tell a direct request apart from one made after an explanation.
 */
package com.solvelia.android.library.permissions;

import android.content.DialogInterface;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.cordovaplugin.Event;

abstract class PermissionOption {
    final int getRequestPermissionCode() {
        return 0;
    }

    /**
     * Request code 1 marks a request sent after the rationale dialog; PermissionsManager compares
     * result codes against both values.
     */
    final int getRequestPermissionAfterExplanationCode() {
        return getRequestPermissionCode() + 1;
    }

    abstract String getManifestPermissionString();

    abstract String getPermissionRequestDialogTitle();

    abstract String getPermissionRequestDialogMessage();

    abstract String getPermissionRequestDialogOKButtonTitle();

    protected final CordovaActivity activity;

    PermissionOption(CordovaActivity activity) {
        this.activity = activity;
    }

    abstract String getPermissionFailDialogTitle();

    abstract String getPermissionFailDialogMessage();

    abstract String getPermissionFailDialogOKButtonTitle();

    abstract DialogInterface.OnClickListener getNewPermissionFailDialogOKClickedListener();

    abstract Event getNewPermissionChangeEvent();
}
