/*
 * Asks the server for a report search id. The filter becomes "filter[...]" query parameters on a
 * GET to api/v4/reports/search, and the integer "id" of the reply object goes to the caller's
 * listener. There is no 202 retry, but through JsonObjectRequestBase successful replies are cached
 * for one week.
 */
package com.solvelia.android.library.net.requests;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.solvelia.android.library.exceptions.SolveLiaError;
import com.solvelia.android.library.net.requestbases.JsonObjectRequestBase;
import com.solvelia.android.library.net.requestdata.ReportFilterInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportsSearchIdRequest extends JsonObjectRequestBase {

    private static final String TAG = "ReportsSearchIdRequest";

    private static final String API_ROOT = "api/v4";
    private static final String API_PATH = "reports/search";

    private final Context context;

    /** Requests the ID of a report search for the given filter.
     */
    public ReportsSearchIdRequest(ReportFilterInfo reportFilter,
                                  Response.Listener<Integer> idListener,
                                  Response.ErrorListener errorListener,
                                  Context context) throws AuthFailureError {

        // errorListener is given both to Volley and to the parser wrapper, so network failures and
        // a missing id reach the same listener. Uri.Builder percent-encodes the keys, so
        // "filter[tile_id]" becomes "filter%5Btile_id%5D", and the HashMap leaves the parameter
        // order unspecified.
        super(Request.Method.GET,
                RequestHelper.createUrl(API_ROOT, API_PATH, reportFilter.toMap(), context),
                context, null,
                getDataParserListener(idListener, errorListener), errorListener);

        this.context = context;

        setRetryPolicy(RequestHelper.getDefaultRetryPolicy());
    }

    private static Response.Listener<JSONObject> getDataParserListener(
            final Response.Listener<Integer> listenerToWrap,
            final Response.ErrorListener errorListener) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonData) {
                try {
                    // A response without an integer "id" is reported through SolveLiaError and
                    // then passed to errorListener as a ParseError. Either way, exactly one
                    // listener is called.
                    int searchId = jsonData.getInt("id");
                    listenerToWrap.onResponse(searchId);
                } catch (JSONException e) {
                    new SolveLiaError.Builder().setThrowable(e).setTag(TAG).build().send();
                    // Wrapping e keeps the JSON failure as the cause of the ParseError.
                    errorListener.onErrorResponse(new ParseError(e));
                }
            }
        };
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Only the default headers are sent, without the Range header the array requests add.
        return RequestHelper.getDefaultHeaders(context);
    }
}
