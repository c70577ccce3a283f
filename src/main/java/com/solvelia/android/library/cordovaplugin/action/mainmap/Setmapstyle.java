/*
 * Switches the map's base style between streets and satellite from a name at argument position 2,
 * after handing the map manager an optional tile layer description from position 3. One result is
 * delivered: OK for a known style, ERROR for an unknown one, or the JSON error result if the name
 * can't be read.
 */
package com.solvelia.android.library.cordovaplugin.action.mainmap;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.MapStyleEnum;
import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.exceptions.ActionJsonException;
import com.solvelia.android.library.utils.TLog;

import java.util.Locale;

import org.apache.cordova.PluginResult;
import org.json.JSONException;

public class Setmapstyle implements Action {
    private static final String TAG = "MM.SetMapStyle Action";

    @Override
    public void performAction(ActionCallBack callBack) {
        PluginResult pluginResult;

        try {
            // Lowercasing with a fixed locale makes "Streets" and "STREETS" both match "streets"
            // whatever the device language.
            String mapName = callBack.getArgs().getString(2).toLowerCase(Locale.US);

            CordovaActivity activity = callBack.getActivity();
            try {
              // A missing or non-array entry at position 3 throws here and is caught locally,
              // clearing the tile layer instead of failing the action.
              activity.getMapmanager().setLayerTileJson(callBack.getArgs().getJSONArray(3));
            } catch(JSONException e) {
              activity.getMapmanager().setLayerTileJson(null);
            }

            if (mapName.equals("streets")) {
                activity.getMapmanager().setMapStyle(MapStyleEnum.STREETS);
                pluginResult = new PluginResult(PluginResult.Status.OK);
            } else if (mapName.equals("satellite")) {
                activity.getMapmanager().setMapStyle(MapStyleEnum.SATELLITE);
                pluginResult = new PluginResult(PluginResult.Status.OK);
            } else {
                TLog.d(TAG, "Invalid map type specified");
                pluginResult = new PluginResult(PluginResult.Status.ERROR);
            }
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
