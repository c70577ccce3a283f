/*
 * Reads the signature image string from the activity's signature canvas manager and replies with
 * it under OK status, or with ERROR when there is none.
 */
package com.solvelia.android.library.cordovaplugin.action.signaturecanvas;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;

import org.apache.cordova.PluginResult;

public class Getimage implements Action {

    @Override
    public boolean keepCallBack() {
        return false;
    }

    @Override
    public void performAction(ActionCallBack action) {
        String image = action.getActivity().getSignatureCanvasManager().getImage();

        // Only null counts as failure here; an empty string is still returned as OK.
        PluginResult pluginResult = (image == null)
                ? new PluginResult(PluginResult.Status.ERROR)
                : new PluginResult(PluginResult.Status.OK, image);

        action.actionComplete(pluginResult);
    }
}
