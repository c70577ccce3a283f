package com.solvelia.android.library.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.solvelia.android.library.exceptions.SolveLiaError;
import com.solvelia.android.library.info.AppInfo;
import com.solvelia.android.library.net.requests.RequestHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Singleton class to hold the default http request queue
 */
public class ServerAPI {

    private static final String TAG = "ServerAPI";

    /**
     * Connect and read timeout for the probe request, 20 seconds each.
     */
    public static final int DEFAULT_REQUEST_TIMEOUT_MS = 20000;

    /**
     * Delay before each probe and between retries.
     */
    private static final int SERVER_CHECK_INTERVAL = 10; // seconds
    /**
     * One thread, so probes run one at a time.
     */
    private final ScheduledExecutorService connectionCheckThread;

    private final RequestQueue queue;
    private static ServerAPI instance;
    private static final Object instanceLock = new Object();

    /**
     * The first caller's context creates the queue used for the life of the process.
     */
    public static ServerAPI getInstance(Context context) {
        if (instance == null) {
            synchronized(instanceLock) {
                if (instance == null) {
                    instance = new ServerAPI(context);
                }
            }
        }
        return instance;
    }

    private ServerAPI(Context context) {
        queue = Volley.newRequestQueue(context);
        connectionCheckThread = Executors.newSingleThreadScheduledExecutor();
    }

    public RequestQueue getQueue() {
        return queue;
    }

    /**
     * Repeatedly attempt to connect to the api server
     * @param context Application context
     */
    void checkServerConnection(final Context context) {
        // Ends the polling loop once no state remains.
        if (AppState.getInstance().isServerAvailable()) {
            return;
        }
        // Each path below that does not succeed schedules another run, so polling continues every
        // 10 seconds until states clear.
        connectionCheckThread.schedule(new Runnable() {
            @Override
            public void run() {
                // No probe while offline, but keep the loop alive.
                if (AppState.getInstance().isOffline()) {
                    checkServerConnection(context);
                    return;
                }
                AppInfo appInfo = AppInfo.getCurrentAppInfo(context);
                // Without app info there is no server URL, so polling stops here.
                if (appInfo == null) {
                    return;
                }
                try {
                    int responseCode = sendConnectionTestRequest(appInfo);
                    checkServerStatus(responseCode, context);
                } catch (IOException e) {
                    // Reschedule first; the error report is skipped while offline, since failures
                    // are expected then.
                    checkServerConnection(context);
                    if (AppState.getInstance().isOffline()) {
                        return;
                    }
                    new SolveLiaError.Builder()
                            .setMessage("Error checking server maintenance: " + e)
                            .setTag(TAG).build().send();
                }
            }
        }, SERVER_CHECK_INTERVAL, TimeUnit.SECONDS);
    }

    /**
     * Sends a quick request to the api server, and returns the http status code of the response.
     * @param appInfo App info
     * @return HTTP status response code
     * @throws IOException if there was a problem connecting to the api server.
     */
    private int sendConnectionTestRequest(AppInfo appInfo) throws IOException {
        HttpURLConnection connection = null;
        try {
            // Probes only the first configured server.
            URL url = new URL(appInfo.getServers().get(0));
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", "Android Application");
            // Asks the server to close the connection after this response.
            connection.setRequestProperty("Connection", "close"); // say we're done after this call.
            connection.setConnectTimeout(DEFAULT_REQUEST_TIMEOUT_MS);
            connection.setReadTimeout(DEFAULT_REQUEST_TIMEOUT_MS);
            connection.connect();
            return connection.getResponseCode();
        } finally {
            if (connection != null) {
                // Runs on success and on failure, so the connection is always released.
                connection.disconnect();
            }
        }
    }

    /**
     * Using the http status response code of the connection to the server (if it was possible to
     * make one), improve our server availability state accuracy.
     * @param responseCode HTTP status response code of connection
     * @param context Application context
     */
    private void checkServerStatus(int responseCode, Context context) {
        // Reachable and healthy: clearing both states may end polling. setState itself restarts it
        // if another state remains.
        if (RequestHelper.checkServerStatus(context, responseCode)) {
            AppState.getInstance()
                    .setState(AppState.State.MAINTENANCE, false, context)
                    .setState(AppState.State.POORCONNECTIVITY, false, context);
        } else {
            checkServerConnection(context);
        }
    }
}
