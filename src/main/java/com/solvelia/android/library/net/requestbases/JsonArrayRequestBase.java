/*
 * Parses JSON array replies the way Volley's JsonArrayRequest does, but first passes the status
 * code to RequestHelper.checkServerStatus. On success it sets the cache entry to expire one week
 * after parsing, whatever the caching headers said.
 */
package com.solvelia.android.library.net.requestbases;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.solvelia.android.library.net.requests.RequestHelper;

import org.json.JSONArray;

public abstract class JsonArrayRequestBase extends JsonArrayRequest {
    private final Context context;

    private static final long ONE_WEEK_TIME = 604800000; // 1 week in ms

    public JsonArrayRequestBase(int method, String url, Context context, JSONArray jsonRequest,
                                Response.Listener<JSONArray> dataListener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, dataListener, errorListener);
        this.context = context;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        // The boolean result is ignored, so a maintenance or force-upgrade code changes the app
        // state while parsing still goes on.
        RequestHelper.checkServerStatus(context, response.statusCode);
        Response<JSONArray> volleyResponse = super.parseNetworkResponse(response);
        if (!volleyResponse.isSuccess()) {
            return volleyResponse;
        }

        long now = System.currentTimeMillis();
        Cache.Entry cacheEntry = volleyResponse.cacheEntry;
        // This can be null, for example when the headers forbid caching; an entry built from the
        // raw bytes and headers still gets the reply cached.
        if (cacheEntry == null) {
            cacheEntry = new Cache.Entry();
            cacheEntry.data = response.data;
            cacheEntry.responseHeaders = response.headers;
        }
        // Absolute time: parsing at 1,000 ms gives an expiry at 604,801,000 ms.
        cacheEntry.ttl = now + ONE_WEEK_TIME; // One week cache policy
        return Response.success(volleyResponse.result, cacheEntry);
    }
}
