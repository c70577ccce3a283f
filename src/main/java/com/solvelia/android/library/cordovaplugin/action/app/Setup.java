/*
 * Builds the app configuration from the JSON object at argument 2 and installs it as the current
 * AppInfo on the activity. It then resets the map style and reports OK. keepCallBack is false, so
 * the JavaScript callback closes after this one result.
 */
package com.solvelia.android.library.cordovaplugin.action.app;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.exceptions.ActionJsonException;
import com.solvelia.android.library.info.AppInfo;
import com.solvelia.android.library.info.MapInfo;
import com.solvelia.android.library.info.ShapeInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Setup implements Action {

    private static final String TAG = "App.Setup";

    @Override
    public void performAction(ActionCallBack callBack) {

        try {
            final JSONObject jsonAppInfo = callBack.getArgs().getJSONObject(2);
            // Shape and map are optional; when absent, instances with all-null fields are passed
            // so AppInfo never receives null for them.
            final ShapeInfo shapeInfo = jsonAppInfo.has("shape") ? ShapeInfo.newShapeInfo(jsonAppInfo.getJSONObject("shape")) : new ShapeInfo(null,null,null,null);
            final MapInfo mapInfo     = jsonAppInfo.has("map")   ? new MapInfo(jsonAppInfo.getJSONObject("map")) : new MapInfo(null,null);
            // servers, brand and appId are required; a missing one throws JSONException, and the
            // catch sends the result of ActionJsonException.send instead of OK.
            final JSONArray jsonServers = jsonAppInfo.getJSONArray("servers");
            final List<String> servers = new ArrayList<>(jsonServers.length());
            for( int i = 0; i < jsonServers.length(); i++){
                servers.add(jsonServers.getString(i));
            }

            // appVersion and appBuild fall back to the text "undefined" when missing.
            final AppInfo info = new AppInfo(
                jsonAppInfo.getString("brand"),
                jsonAppInfo.getString("appId"),
                jsonAppInfo.optString("appVersion","undefined"),
                jsonAppInfo.optString("appBuild", "undefined"),
                servers,
                shapeInfo,
                mapInfo);
            AppInfo.setCurrentAppInfo(info, callBack.getActivity());

            //Reset the map style
            callBack.getActivity().getMapmanager().resetMapStyle();
            // Reached only if every required field parsed; the result carries the status alone, no
            // data.
            callBack.actionComplete(new PluginResult(PluginResult.Status.OK));
        }catch (JSONException e){
            callBack.actionComplete(ActionJsonException.send(TAG, e));
        }

    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
