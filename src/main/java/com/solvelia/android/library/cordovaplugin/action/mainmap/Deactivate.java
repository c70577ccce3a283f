/*
 * Sets the WebView active, the opposite of the mainmap Activate action, through a runnable posted
 * to the WebView. Both the change and the OK result therefore happen later on the UI thread rather
 * than during performAction. The callback and the view are final because the anonymous Runnable
 * captures them.
 */
package com.solvelia.android.library.cordovaplugin.action.mainmap;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.utils.TLog;

import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SolveLiaWebView;

public class Deactivate implements Action {
    private static final String TAG = "MainMap.Dectivate";

    @Override
    public void performAction(final ActionCallBack callBack) {
        final SolveLiaWebView webView = callBack.getActivity().getWebView();

        webView.post(new Runnable() {
            @Override
            public void run() {
                TLog.d(TAG, "WebView Active");
                webView.setActive(true);

                callBack.actionComplete(new PluginResult(PluginResult.Status.OK));
            }
        });
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
