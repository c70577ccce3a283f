package com.solvelia.android.library.net.requestbases;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solvelia.android.library.net.HttpCode;
import com.solvelia.android.library.net.requests.RequestHelper;
import com.solvelia.android.library.utils.TLog;

import java.util.Date;

import org.json.JSONArray;

/**
 * JSON array request that re-adds itself to the queue when it gets HTTP 202. Each wait doubles,
 * and a retry is scheduled only while the next try still starts inside the retry window.
 */
public abstract class JsonArrayRequest202able extends JsonArrayRequestBase {

    private static final String TAG = "JsonArrayRequest202able";

    private final RequestQueue queue;
    /**
     * 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms.
     */
    private final long ONE_WEEK_TIME = 7 * 24 * 60 * 60 * 1000L;
    private final boolean appIsInBackground;
    private boolean justHad202 = false;
    /**
     * Set when this object is built and never reset. Re-adding the same object keeps the window
     * measured from the first try.
     */
    private Date firstTryDate = new Date();
    /**
     * Zero means no retry has been scheduled yet; getNextWaitDuration relies on this.
     */
    private long lastRetryWaitDuration = 0;

    public JsonArrayRequest202able(int method, String url, Context context, JSONArray jsonRequest,
                                   Response.Listener<JSONArray> dataListener, Response.ErrorListener errorListener,
                                   RequestQueue queue, boolean appIsInBackground) {
        super(method, url, context, jsonRequest, dataListener, errorListener);
        this.queue = queue;

        // Drop the cache entry for this url when its server date is more than one week old.
        Cache.Entry entry = queue.getCache().get(url);
        // This runs before the request is queued, so a stale entry cannot answer it.
        if (entry != null && entry.serverDate < System.currentTimeMillis() - ONE_WEEK_TIME) {
            queue.getCache().remove(url);
        }

        this.appIsInBackground = appIsInBackground;
    }

    /** Swallows the error produced for a 202 response that is being retried; any other error is delivered
     * normally. */
    @Override
    public void deliverError(VolleyError error) {
        // Set only by parseNetworkResponse before it returns a 202 error. Resetting it here means
        // exactly that one error is swallowed.
        if (justHad202) {
            justHad202 = false;
            return;
        }
        super.deliverError(error);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        if (response.statusCode == HttpCode.ACCEPTED.getCode()) {
            if (canRetryAgain()) {
                TLog.d(TAG, "202 received, trying again later");
                // Must be set before the error is returned, or the 202 would reach the error
                // listener.
                justHad202 = true;
                retry();
                return Response.error(new VolleyError(response));
            } else {
                TLog.d(TAG, "202 received, but already retried enough");
            }
        }
        // Once the window is used up, a 202 is parsed like any other response.
        return super.parseNetworkResponse(response);
    }

    /** Decides on a retry not by the number of retries, but by whether the next retry would still start within
     * the retry window, measured from the first try. The window is longer while the app is in background.
     * @return true if the next retry happens within the retry window, otherwise false.
     */
    private boolean canRetryAgain() {
        // Foreground: the first 202 gives now + 3 s, inside the 8 s window, so it retries. At
        // about 3 s the next wait is 6 s, which ends past 8 s, so it stops.
        Date nextRetryDate = new Date(now().getTime() + getNextWaitDuration());
        return nextRetryDate.before(getEndOfRetryWindow());
    }

    private Date now() {
        return new Date();
    }

    private Date getEndOfRetryWindow() {
        long retryWindowMs = isAppInBackground() ?
                RequestHelper.MAX_RETRY_WINDOW_FOR_202_IN_BG :
                RequestHelper.MAX_RETRY_WINDOW_FOR_202;
        return new Date(firstTryDate.getTime() + retryWindowMs);
    }

    private boolean isAppInBackground() {
        return appIsInBackground;
    }

    private long getNextWaitDuration() {
        if (lastRetryWaitDuration == 0) { // first try
            return isAppInBackground() ?
                    RequestHelper.MIN_WAIT_AFTER_HTTP_202_APP_IN_BG :
                    RequestHelper.MIN_WAIT_AFTER_HTTP_202;
        }
        // Doubling gives foreground waits of 3, 6, 12 s and background waits of 10, 20, 40 s.
        return 2 * lastRetryWaitDuration;
    }

    private void retry() {
        // Stored before scheduling so that the next 202 doubles this wait.
        lastRetryWaitDuration = getNextWaitDuration();
        RequestHelper.retryRequestAfter202(new Runnable() {
            @Override
            public void run() {
                // The same object is re-added, so firstTryDate and lastRetryWaitDuration carry
                // over to the next attempt.
                queue.add(JsonArrayRequest202able.this);
            }
        }, lastRetryWaitDuration);
    }
}
