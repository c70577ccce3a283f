/*
 * Fetches one page of reports for a report search with a GET to api/v4/report_searches/{id},
 * sending a Range header that names the wanted report indices. The JSON array reply is turned into
 * ReportBasicData objects before the caller's listener sees it. Through JsonArrayRequest202able, a
 * 202 reply is not delivered. Instead the same request is re-added to the queue after a doubling
 * wait, as long as the next try still falls inside a window measured from construction.
 * appIsInBackground selects the longer waits and window.
 */
package com.solvelia.android.library.net.requests;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.solvelia.android.library.net.requestbases.JsonArrayRequest202able;
import com.solvelia.android.library.net.requestdata.ReportBasicData;
import com.solvelia.android.library.utils.TLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportsByReportsSearchIdRequest extends JsonArrayRequest202able {

    private static final String TAG = "ReportsByReportsSearchIdRequest";

    private static final String API_ROOT = "api/v4";
    private static final String API_PATH = "report_searches";

    private static final String HEADER_RANGE_KEY = "reports";

    private final Context context;
    private int reportsFromInclusive;
    private int reportsToInclusive;

    /** Fetches the reports of a report search, limited to the given range of reports.
     */
    public ReportsByReportsSearchIdRequest(
            int reportsSearchId,
            int reportsFromInclusive,
            int reportsToInclusive,
            Response.Listener<Collection<ReportBasicData>> dataListener,
            Response.ErrorListener errorListener, Context context,
            RequestQueue queue, boolean appIsInBackground
    ) throws AuthFailureError {

        // createUrl throws AuthFailureError when no AppInfo is available, so the request is never
        // built.
        super(
                Request.Method.GET,
                RequestHelper.createUrl(API_ROOT, API_PATH + "/" + reportsSearchId, context),
                context, null,
                getDataParserListener(dataListener), errorListener, queue, appIsInBackground
        );
        this.context = context;
        this.reportsFromInclusive = reportsFromInclusive;
        this.reportsToInclusive = reportsToInclusive;

        // This policy covers timeouts (20 s, two retries, backoff multiplier 1.0). The 202 retries
        // are separate and do not count against it.
        setRetryPolicy(RequestHelper.getDefaultRetryPolicy());
    }

    private static Response.Listener<JSONArray> getDataParserListener(
            final Response.Listener<Collection<ReportBasicData>>  listenerToWrap
    ) {
        return new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonData) {
                listenerToWrap.onResponse(parseReportDataJsonArray(jsonData));
            }
        };
    }

    /**
     * Elements that fail with JSONException are logged and skipped, so the result can be shorter
     * than the array; an empty array gives an empty collection. Only JSONException is caught here.
     */
    private static Collection<ReportBasicData> parseReportDataJsonArray(JSONArray reportDataJson) {
        Collection<ReportBasicData> result = new ArrayList<>(reportDataJson.length());
        for (int i = 0; i < reportDataJson.length(); i++) {
            try {
                JSONObject jsonObject = reportDataJson.getJSONObject(i);
                result.add(new ReportBasicData(jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
                TLog.d(TAG, e.toString() + ". reportDataJson: " + reportDataJson.toString());
            }
        }
        return result;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Rebuilt on each send; from 0 and to 49 give "Range: reports=0-49".
        return RequestHelper.getDefaultHeadersWithRange(context,
                HEADER_RANGE_KEY, reportsFromInclusive, reportsToInclusive);
    }
}
