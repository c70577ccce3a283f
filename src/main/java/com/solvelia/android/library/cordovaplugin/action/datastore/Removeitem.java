/*
 * Removes one cached item by the "key" field of the argument-2 object on BackGroundThreadExecutor.
 * It answers OK or ERROR according to the boolean from TMDataProvider, and closes the callback
 * afterwards.
 */
package com.solvelia.android.library.cordovaplugin.action.datastore;

import com.solvelia.android.library.cache.TMDataProvider;
import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.exceptions.ActionJsonException;
import com.solvelia.android.library.utils.BackGroundThreadExecutor;

import org.apache.cordova.PluginResult;
import org.json.JSONException;

public class Removeitem implements Action {

    private static final String TAG = "DataStore.RemoveItem";

    @Override
    public void performAction(final ActionCallBack callBack) {

        BackGroundThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The key is read inside the background task, so a malformed argument is
                    // reported from that thread via ActionJsonException rather than before
                    // queuing.
                    boolean success = TMDataProvider.removeCacheItem(
                            callBack.getActivity(),
                            callBack.getArgs().getJSONObject(2).getString("key"));
                    if ( success ){
                        callBack.actionComplete(new PluginResult(PluginResult.Status.OK));
                    }else {
                        callBack.actionComplete(new PluginResult(PluginResult.Status.ERROR));
                    }
                } catch (JSONException e) {
                    callBack.actionComplete(ActionJsonException.send(TAG, e));
                }
            }
        });

    }


    @Override
    public boolean keepCallBack() {
        return false;
    }
}
