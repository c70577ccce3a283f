/*
 * Tells the activity's signature canvas manager to hide the canvas; this action sends no
 * PluginResult back.
 */
package com.solvelia.android.library.cordovaplugin.action.signaturecanvas;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;

public class Hide implements Action {

    @Override
    public boolean keepCallBack() {
        return false;
    }

    @Override
    public void performAction(ActionCallBack action) {
        action.getActivity().getSignatureCanvasManager().hide();
    }
}
