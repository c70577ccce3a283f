/*
 * Marks the WebView inactive and unfocuses any map marker. All of this work is posted to the
 * WebView, so it runs later on the UI thread rather than during performAction. Inside that
 * runnable the code is already on the UI thread, so runOnUiThread runs unfocusMarker at once,
 * before the OK result is sent.
 */
package com.solvelia.android.library.cordovaplugin.action.mainmap;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.utils.TLog;

import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SolveLiaWebView;

public class Activate implements Action {
    private static final String TAG = "MainMap.Activate Action";

    @Override
    public void performAction(ActionCallBack callBack) {
        SolveLiaWebView webView = callBack.getActivity().getWebView();

        webView.post(() -> {
                TLog.d(TAG, "Setting WebView Inactive");
                webView.setActive(false);
                callBack.getActivity().runOnUiThread(() -> callBack.getActivity().getMapmanager().unfocusMarker());
                callBack.actionComplete(new PluginResult(PluginResult.Status.OK));
        });
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
