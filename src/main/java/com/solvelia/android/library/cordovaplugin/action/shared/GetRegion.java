/*
 * Base action for reporting the visible map region. A subclass supplies LatLngBounds through
 * getBounds, which performAction calls on the UI thread. The bounds are returned as a south-west
 * corner object and a north-east corner object. Null bounds produce an ERROR result and JSON
 * failures produce the ActionJsonException result, so each of the three paths replies once.
 */
package com.solvelia.android.library.cordovaplugin.action.shared;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.exceptions.ActionJsonException;
import com.solvelia.android.library.utils.TLog;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetRegion implements Action {
    private static final String TAG = "GetRegion Abstract";

    protected abstract LatLngBounds getBounds(ActionCallBack action);

    @Override
    public boolean keepCallBack() {
        return false;
    }

    @Override
    public void performAction(final ActionCallBack action) {

        // getBounds and the reply both run on the UI thread, so performAction returns before any
        // result is sent.
        action.getActivity().runOnUiThread(() -> {
                    try {
                        LatLngBounds bounds = getBounds(action);

                        // Thrown so that the catch below handles a null return in the same way as
                        // a NullPointerException raised inside getBounds.
                        if (bounds == null) {
                            throw new NullPointerException("Bounds is null");
                        }

                        JSONObject object = new JSONObject();
                        JSONObject sw = new JSONObject();
                        JSONObject ne = new JSONObject();

                        // Bounds spanning latitude 10 to 20 and longitude 30 to 40 give sw {10,
                        // 30} and ne {20, 40}.
                        sw.put("latitude", bounds.getLatSouth());
                        sw.put("longitude", bounds.getLonWest());

                        ne.put("latitude", bounds.getLatNorth());
                        ne.put("longitude", bounds.getLonEast());

                        object.put("sw", sw);
                        object.put("ne", ne);

                        action.actionComplete(new PluginResult(PluginResult.Status.OK, object));
                    } catch (NullPointerException e) {
                        // Logged only as a warning; the caller receives a bare ERROR with no
                        // message.
                        TLog.w(TAG, "Null Pointer:" + e.getMessage());
                        action.actionComplete(new PluginResult(PluginResult.Status.ERROR));
                    } catch (JSONException e) {
                        PluginResult payload = ActionJsonException.send(TAG, e);
                        action.actionComplete(payload);
                    }
                }

        );
    }
}
