/*
 * Parses JSON object replies like Volley's JsonObjectRequest, after handing the status code to
 * RequestHelper.checkServerStatus. Every successful reply is stamped with a one-week expiry.
 */
package com.solvelia.android.library.net.requestbases;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solvelia.android.library.net.requests.RequestHelper;

import org.json.JSONObject;

public abstract class JsonObjectRequestBase extends JsonObjectRequest {
    private final Context context;

    public JsonObjectRequestBase(int method, String url, Context context, JSONObject jsonRequest,
                                 Response.Listener<JSONObject> dataListener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, dataListener, errorListener);
        this.context = context;
    }

    /**
     * 604800000 = 7 × 24 × 3600 × 1000 ms.
     */
    private static final long ONE_WEEK_TIME = 604800000; // 1 week in ms

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // Parsing is not stopped even when this switches the app state, because the result is
        // unused.
        RequestHelper.checkServerStatus(context, response.statusCode);
        Response<JSONObject> volleyResponse = super.parseNetworkResponse(response);
        // Failed parses, such as a ParseError for bad JSON, are returned untouched and are not
        // cached.
        if (!volleyResponse.isSuccess()) {
            return volleyResponse;
        }

        long now = System.currentTimeMillis();
        Cache.Entry cacheEntry = volleyResponse.cacheEntry;
        if (cacheEntry == null) {
            cacheEntry = new Cache.Entry();
            cacheEntry.data = response.data;
            cacheEntry.responseHeaders = response.headers;
        }
        // The ttl is an absolute epoch time, so the entry expires one week after this parse rather
        // than relative to the server date.
        cacheEntry.ttl = now + ONE_WEEK_TIME; // One week cache policy
        return Response.success(volleyResponse.result, cacheEntry);
    }
}
