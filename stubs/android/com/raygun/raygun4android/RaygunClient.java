// Stand-in for Raygun's Android crash reporter (RaygunClient), which no registry serves: each
// report (error, tags, custom data, user) is written to the Android log; nothing is sent.
package com.raygun.raygun4android;

import android.content.Context;
import android.util.Log;

import com.raygun.raygun4android.messages.shared.RaygunUserInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class RaygunClient {
    private static final String TAG = "Raygun";
    private static String application;
    private static RaygunUserInfo user;
    private static boolean crashReporting;

    private RaygunClient() {
    }

    public static void init(Context context) {
        application = context.getPackageName();
    }

    /** Reports uncaught exceptions, then hands them on to the handler that was there before. */
    public static synchronized void enableCrashReporting() {
        if (crashReporting) return;
        crashReporting = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            send(error, Collections.singletonList("UnhandledException"), Collections.emptyMap());
            if (previous != null) previous.uncaughtException(thread, error);
        });
    }

    public static void setUser(RaygunUserInfo userInfo) {
        user = userInfo;
    }

    public static void send(Throwable error, List tags, Map customData) {
        Log.e(TAG, "Report for " + application + ": user " + user + ", tags " + tags + ", custom data " + customData, error);
    }
}
