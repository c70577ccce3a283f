/*
 * Sets the boolean bundle key ending in search_show to false and passes the bundle to the view
 * manager's refreshViews, then sends OK. That key is the only one set, so no other view flag
 * reaches refreshViews from this action.
 */
package com.solvelia.android.library.cordovaplugin.action.mainmap;

import android.os.Bundle;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;

import org.apache.cordova.PluginResult;

public class Hidesearch implements Action {
    @Override
    public void performAction(ActionCallBack callBack) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("com.solvelia.bundle.buttonmanager.search_show", false);
        callBack.getActivity().getViewManager().refreshViews(bundle);
        callBack.actionComplete(new PluginResult(PluginResult.Status.OK));
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
