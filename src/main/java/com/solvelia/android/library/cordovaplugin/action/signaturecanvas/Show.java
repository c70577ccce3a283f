/*
 * Shows the signature canvas with placeholder text taken from the call arguments; this action
 * sends no result back.
 */
package com.solvelia.android.library.cordovaplugin.action.signaturecanvas;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;

import org.apache.cordova.CordovaArgs;
import org.json.JSONException;

public class Show implements Action {

    @Override
    public boolean keepCallBack() {
        return false;
    }

    @Override
    public void performAction(ActionCallBack action) {
        try {
            CordovaArgs args = action.getArgs();
            // Index 2 is zero-based, so this reads the third argument. A missing object or key
            // throws JSONException, which is only printed, and the canvas is then not shown.
            String placeholder = args.getJSONObject(2).getString("placeholder");
            action.getActivity().getSignatureCanvasManager().show(placeholder);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
