/*
 * Signs the user out by deleting the stored user info, clearing all tile download records and
 * shutting down contact tracing, then sends OK. Removing proximity reports happens only after the
 * result has been sent, so the web side is told of completion before that cleanup runs.
 */
package com.solvelia.android.library.cordovaplugin.action.login;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.info.UserInfo;
import com.solvelia.android.library.net.TileDownloadInfo;
import com.solvelia.android.library.proximityalerting.ProximityManager;
import com.solvelia.android.library.utils.BleUtils;

import org.apache.cordova.PluginResult;

public class Signout implements Action {

    private static final String TAG = "LogIn.SignIn";

    @Override
    public void performAction(ActionCallBack callBack) {

        CordovaActivity activity = callBack.getActivity();
        UserInfo.deleteCurrentUserInfo(activity);
        TileDownloadInfo.getInstance(activity).deleteAll();
        BleUtils.Companion.shutdownContactTracing(activity);

        callBack.actionComplete(new PluginResult(PluginResult.Status.OK));

        // Because this runs after actionComplete, nothing that happens here can change the result
        // already delivered.
        ProximityManager.getInstance().removeAllReports(activity);
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
