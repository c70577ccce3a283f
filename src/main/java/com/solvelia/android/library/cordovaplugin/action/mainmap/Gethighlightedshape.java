/*
 * Reports the id of the map's highlighted shape as a JSON object with a single id key. When the
 * map manager returns null, the action sends a bare ERROR result with no message. An error from
 * this action therefore means no shape data was available.
 */
package com.solvelia.android.library.cordovaplugin.action.mainmap;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.shapes.TMShapeData;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class Gethighlightedshape implements Action {
    private static final String TAG = "MainMap.Gethighlightedshape Action";

    @Override
    public void performAction(ActionCallBack callBack) {
        TMShapeData shapeData =
                callBack.getActivity().getMapmanager().getHighlightedShapeData();

        if (shapeData == null) {
            callBack.actionComplete(new PluginResult(PluginResult.Status.ERROR));
            // The return keeps the code from reading getId on the null shape data below.
            return;
        }

        try {
            callBack.actionComplete(new PluginResult(PluginResult.Status.OK,
                    new JSONObject().put("id", shapeData.getId())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
