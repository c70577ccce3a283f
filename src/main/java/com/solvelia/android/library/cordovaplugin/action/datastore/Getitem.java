/*
 * Reads one cached string by the "key" field of the argument-2 object and returns it to JavaScript
 * as {"value": ...}. The lookup runs on BackGroundThreadExecutor, a second hop after the plugin's
 * own thread pool.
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

public class Getitem implements Action {

    private static final String TAG = "DataStore.GetItem";

    @Override
    public void performAction(final ActionCallBack callBack) {
        BackGroundThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    // A missing key field throws JSONException, answered through
                    // ActionJsonException. A key with no stored value gives null and a bare ERROR
                    // result.
                    String result = TMDataProvider.getCacheItem(callBack.getActivity(), callBack.getArgs().getJSONObject(2).getString("key"));
                    if (result == null) {
                        callBack.actionComplete(new PluginResult(PluginResult.Status.ERROR));
                    } else {
                        json.put("value", result);
                        callBack.actionComplete(new PluginResult(PluginResult.Status.OK, json));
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
