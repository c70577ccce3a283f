/*
 * Parses the string at argument index 2 as JSON and forwards its uuid, action, callbackId and data
 * fields to InAppAddonManager.sendAddonMessage, answering OK once that call returns.
 */
package com.solvelia.android.library.cordovaplugin.action.inappaddon;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.exceptions.ErrorTags;
import com.solvelia.android.library.exceptions.SolveLiaError;
import com.solvelia.android.library.inappaddon.InAppAddonManager;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;

/**
 * Sends a message to the in app addon.
 */
public class Sendaddonmessage implements Action {
    private static final String TAG = "InAppAddon.SendAddonMessage Action";


    public Sendaddonmessage() {
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }

    @Override
    public void performAction(ActionCallBack actionCallBack) {
        try {
            // The message arrives as a JSON string, not an object, so it is parsed here;
            // {"uuid":3,"action":"x","callbackId":"c","data":{}} passes, while a missing field or
            // a non-object data throws JSONException.
            JSONObject messageJson = new JSONObject(actionCallBack.getArgs().getString(2));
            InAppAddonManager.sendAddonMessage(
                    messageJson.getInt("uuid"),
                    messageJson.getString("action"),
                    messageJson.getString("callbackId"),
                    messageJson.getJSONObject("data")
            );
            actionCallBack.actionComplete(new PluginResult(PluginResult.Status.OK));
        } catch (Exception e) {
            new SolveLiaError.Builder(TAG, "", e).addTags(ErrorTags.CordovaPlugin, ErrorTags.Action, ErrorTags.Event).build().send();
            actionCallBack.actionComplete(new PluginResult(PluginResult.Status.ERROR));
        }
    }
}
