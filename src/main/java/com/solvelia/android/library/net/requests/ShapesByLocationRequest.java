/*
 * Fetches shapes near a WKT geometry with a GET to api/v4/shapes. It sends near_wkt,
 * near_to_distance and fields query parameters plus a "shapes=from-to" Range header. The JSON
 * array reply becomes ShapeResponseData objects before the caller's listener gets it, and 202
 * replies are retried through JsonArrayRequest202able.
 */
package com.solvelia.android.library.net.requests;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.solvelia.android.library.net.requestbases.JsonArrayRequest202able;
import com.solvelia.android.library.net.requestdata.ShapeResponseData;
import com.solvelia.android.library.utils.TLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShapesByLocationRequest extends JsonArrayRequest202able {

    private static final String TAG = "ShapesRequest";

    private static final String API_ROOT = "api/v4";
    private static final String API_PATH = "shapes";

    private static final String HEADER_RANGE_KEY = "shapes";

    private final Context context;
    private final int shapesFromInclusive;
    private final int shapesToInclusive;

    /** Retrieves a Collection of ShapeResponseData around a given Geometry WKT.
     */
    public ShapesByLocationRequest(
            String locationWktGeometry,
            double minDist,
            int shapesFromInclusive,
            int shapesToInclusive,
            Response.Listener<Collection<ShapeResponseData>> dataListener,
            Response.ErrorListener errorListener, Context context, RequestQueue queue
    ) throws AuthFailureError {

        // Passing false fixes the foreground timing for 202 replies: a first wait of 3 s and a
        // window of 8 s from construction. A 202 at 0.5 s is retried at 3.5 s, since 3.5 < 8. A
        // second 202 at 4 s would need 6 s more and reach 10 s, which is past 8, so that reply
        // goes on to normal parsing.
        super(
                Request.Method.GET,
                RequestHelper.createUrl(API_ROOT, API_PATH, getQueryParams(locationWktGeometry, minDist), context),
                context, null,
                getDataParserListener(dataListener), errorListener, queue, false
        );
        this.context = context;
        this.shapesFromInclusive = shapesFromInclusive;
        this.shapesToInclusive = shapesToInclusive;

        setRetryPolicy(RequestHelper.getDefaultRetryPolicy());
    }

    /**
     * minDist + "" uses Double.toString, so 50 is sent as "50.0". "fields" names the two color
     * keys that ShapeResponseData reads through nullableGetString.
     */
    private static Map<String, String> getQueryParams(String locationWktGeometry, double minDist) {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("fields", "highlight_color,normal_color");
        queryParams.put("near_wkt", locationWktGeometry);
        queryParams.put("near_to_distance", minDist + "");
        return queryParams;
    }

    private static Response.Listener<JSONArray> getDataParserListener(
            final Response.Listener<Collection<ShapeResponseData>>  listenerToWrap
    ) {
        return new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonData) {
                listenerToWrap.onResponse(parseShapeDataJsonArray(jsonData));
            }
        };
    }

    /**
     * An element that is not an object, or that lacks "id" or "geom", is logged and skipped. The
     * result can therefore be shorter than the array, and an empty array gives an empty
     * collection.
     */
    private static Collection<ShapeResponseData> parseShapeDataJsonArray(JSONArray shapeDataJson) {
        Collection<ShapeResponseData> result = new ArrayList<>(shapeDataJson.length());
        for (int i = 0; i < shapeDataJson.length(); i++) {
            try {
                JSONObject jsonObject = shapeDataJson.getJSONObject(i);
                result.add(new ShapeResponseData(jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
                TLog.d(TAG, e.toString() + ". shapeDataJson: " + shapeDataJson.toString());
            }
        }
        return result;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Shapes 0 to 99 give "Range: shapes=0-99", and the headers are rebuilt each time the
        // request is re-added after a 202.
        return RequestHelper.getDefaultHeadersWithRange(context,
                HEADER_RANGE_KEY, shapesFromInclusive, shapesToInclusive);
    }
}
