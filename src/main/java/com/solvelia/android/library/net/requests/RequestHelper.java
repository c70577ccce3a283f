package com.solvelia.android.library.net.requests;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.solvelia.android.library.TMHandler;
import com.solvelia.android.library.info.AppInfo;
import com.solvelia.android.library.info.UserInfo;
import com.solvelia.android.library.net.AppState;
import com.solvelia.android.library.net.HttpCode;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Shared headers, URLs, retry timing and server-status handling for the API requests.
 */
public class RequestHelper {

    private static final int DEFAULT_REQUEST_TIMEOUT_MS = 20 * 1000; // 20 seconds
    /**
     * Two retries after the first attempt, so three tries at most before Volley fails the request.
     */
    private static final int DEFAULT_MAX_NUM_RETRIES = 2;

    // The followings are time windows for sending requests after receiving a 202 response code from server.
    public static final int MIN_WAIT_AFTER_HTTP_202 = 3 * 1000;    // 3 seconds
    public static final int MIN_WAIT_AFTER_HTTP_202_APP_IN_BG = 10 * 1000;    // 10 seconds
    /**
     * Foreground: waits of 3 s then 6 s mean only the first retry starts inside 8 s.
     */
    public static final int MAX_RETRY_WINDOW_FOR_202 = 8 * 1000;  // Max window to retry while the app is in foreground
    /**
     * Background: waits of 10, 20 and 40 s start retries at about 10, 30 and 70 s. The next would
     * start at 150 s, past 120 s, so there are three retries.
     */
    public static final int MAX_RETRY_WINDOW_FOR_202_IN_BG = 120 * 1000;    // Max window to retry while the app is in background

    public static Map<String, String> getDefaultHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();

        AppInfo appInfo = AppInfo.getCurrentAppInfo(context);
        // Missing app info just leaves out these headers here, while getServerBaseUrl treats it as
        // an auth failure.
        if (appInfo != null) {
            headers.put("X-AppID", appInfo.getAppId());
            headers.put("X-MobileVersion", appInfo.getAppVersion());
            headers.put("X-MobileBuild", appInfo.getAppBuild());
        }

        UserInfo userInfo = UserInfo.getCurrentUserInfo(context);
        // Without user info, no Authorization or installation header is sent.
        if (userInfo != null) {
            headers.put("X-InstallationID", userInfo.getClientID());
            headers.put("Authorization", "Token token=" + userInfo.getAuthToken());

            String teamId = userInfo.getTeamID();
            // X-TeamID is added only when a team id is set.
            if (teamId != null) {
                headers.put("X-TeamID", userInfo.getTeamID());
            }
        }

        return headers;
    }

    public static Map<String, String> getDefaultHeadersWithRange(Context context,
                                                                 String headerRangeKey,
                                                                 int fromInclusive,
                                                                 int toInclusive) {
        Map<String, String> headers = getDefaultHeaders(context);
        // e.g. key "shapes", 0 and 99 give "shapes=0-99". Locale.US keeps the digits ASCII.
        headers.put("Range", String.format(Locale.US, "%s=%d-%d",
                headerRangeKey, fromInclusive, toInclusive));
        return headers;
    }

    public static String createUrl(String apiRoot, String apiPath, Context context) throws AuthFailureError {
        // Joins with single slashes, e.g. base, "api/v4" and "shapes" give "base/api/v4/shapes". A
        // trailing slash on the base would be doubled.
        return String.format(Locale.US, "%s/%s/%s", getServerBaseUrl(context), apiRoot, apiPath);
    }

    public static String createUrl(String apiRoot, String apiPath, Map<String, String> queryParams, Context context) throws AuthFailureError {
        Uri.Builder builder = Uri.parse(createUrl(apiRoot, apiPath, context)).buildUpon();
        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            // Uri.Builder percent-encodes both key and value.
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.toString();
    }

    public static RetryPolicy getDefaultRetryPolicy() {
        return new DefaultRetryPolicy(
                RequestHelper.DEFAULT_REQUEST_TIMEOUT_MS,
                RequestHelper.DEFAULT_MAX_NUM_RETRIES,
                1.0f // backoff multiplier: the timeout duration will be multiplied by this one each time.
        );
    }

    public static void retryRequestAfter202(Runnable runnable, long delayMs) {
        // The runnable runs on the UI thread after delayMs, so the retried request is added to the
        // queue from there.
        TMHandler.getInstance().postToUiThreadDelayed(runnable, delayMs);
    }

    private static String getServerBaseUrl(Context context) throws AuthFailureError {
        AppInfo appInfo = AppInfo.getCurrentAppInfo(context);
        if (appInfo == null) {
            throw new AuthFailureError();
        }
        // Only the first configured server is used.
        return appInfo.getServers().get(0);
    }

    /**
     * Handle server status: switches the app state on a maintenance or force-upgrade response code.
     * @param context      context passed on to the app state
     * @param responseCode HTTP status code of the response
     * @return false if the app state was changed, otherwise true.
     */
    public static boolean checkServerStatus(Context context, int responseCode) {
        boolean shouldHandleResponse = true;

        AppState.State serverState = null;
        // Only these two codes change the app state; every other code, including 202, returns
        // true.
        if(responseCode == HttpCode.MAINTENANCE.getCode()) {
            serverState = AppState.State.MAINTENANCE;
        } else if(responseCode == HttpCode.FORCE_UPGRADE.getCode()) {
            serverState = AppState.State.FORCEUPGRADE;
        }

        if(serverState != null) {
            AppState.getInstance().setState(serverState, true, context);
            shouldHandleResponse = false;
        }

        return shouldHandleResponse;
    }
}
