/*
 * Reads the risk banner's height from the object at argument position 2 and passes it to the view
 * manager, completing the callback with OK or the JSON error result.
 */
package com.solvelia.android.library.cordovaplugin.action.mainmap;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.exceptions.ActionJsonException;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class Updateriskbanner implements Action {
    private static final String TAG = "MainMap.UpdateRiskBanner";

    @Override
    public void performAction(ActionCallBack callBack) {
        PluginResult pluginResult;

        try {
            JSONObject params = callBack.getArgs().getJSONObject(2);

            // The double is narrowed to float, so 48.5 becomes 48.5f; a missing or non-numeric
            // "height" throws and leaves the banner height unchanged.
            float riskBannerHeight = (float) params.getDouble("height");
            callBack.getActivity().getViewManager().setRiskBannerHeight(riskBannerHeight);

            pluginResult = new PluginResult(PluginResult.Status.OK);
        } catch (JSONException e) {
            pluginResult = ActionJsonException.send(TAG, e);
        }

        callBack.actionComplete(pluginResult);
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
