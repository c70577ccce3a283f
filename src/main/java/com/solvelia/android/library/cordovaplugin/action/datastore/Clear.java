/*
 * Clears the data store cache for the current activity and answers OK when TMDataProvider reports
 * success, ERROR otherwise. Unlike the other datastore actions, it does this directly on the
 * calling thread.
 */
package com.solvelia.android.library.cordovaplugin.action.datastore;

import com.solvelia.android.library.cache.TMDataProvider;
import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;

import org.apache.cordova.PluginResult;

public class Clear implements Action {

    private static final String TAG = "DataStore.Clear";

    @Override
    public void performAction(ActionCallBack callBack) {
        if ( TMDataProvider.clearCache(callBack.getActivity()) ){
            callBack.actionComplete(new PluginResult(PluginResult.Status.OK));
        }else{
            callBack.actionComplete(new PluginResult(PluginResult.Status.ERROR));
        }

    }

    @Override
    public boolean keepCallBack() {
        return false;
    }

}
