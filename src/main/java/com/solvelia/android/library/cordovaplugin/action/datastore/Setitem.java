/*
 * Stores a string value under a key in the cache. Unlike Getitem and Removeitem, it parses key and
 * value on the calling thread and hands only the write to BackGroundThreadExecutor.
 */
package com.solvelia.android.library.cordovaplugin.action.datastore;

import com.solvelia.android.library.cache.TMDataProvider;
import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.exceptions.ActionJsonException;
import com.solvelia.android.library.utils.BackGroundThreadExecutor;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class Setitem implements  Action {

    private static final String TAG = "DataStore.SetItem";

    @Override
    public void performAction(ActionCallBack callBack) {
        try {
            // Both key and value must be present in argument 2; a missing one throws before any
            // background work is queued, so nothing is written.
            final JSONObject args = callBack.getArgs().getJSONObject(2);
            final String key     = args.getString("key");
            final String value   = args.getString("value");
            BackGroundThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // OK or ERROR follows the boolean from setCacheItem; no value is echoed back.
                    boolean success = TMDataProvider.setCacheItem(callBack.getActivity(), key, value);
                    if ( success ){
                        callBack.actionComplete(new PluginResult(PluginResult.Status.OK));
                    }else {
                        callBack.actionComplete(new PluginResult(PluginResult.Status.ERROR));
                    }
                }
            });
        }catch (JSONException e){
            callBack.actionComplete(ActionJsonException.send(TAG, e));
        }
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
