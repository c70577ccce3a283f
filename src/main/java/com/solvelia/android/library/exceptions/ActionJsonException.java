/*
 * Reports a failure in an action's JSON as a SolveLiaError tagged Offline, then hands back an
 * empty ERROR PluginResult for the caller to return to Cordova. The three overloads differ only in
 * which of message and throwable they take. Without a message, "Action exception" is used.
 */
package com.solvelia.android.library.exceptions;

import org.apache.cordova.PluginResult;

/**
 * Exception class for JSON parsing exceptions that are performed in SolveLia Action JSON objects.
 */
public class ActionJsonException {

    public static PluginResult send(String tag, String message, Throwable th) {
        new SolveLiaError.Builder(tag, message, th)
                .addTags(ErrorTags.Offline)
                .build()
                .send();

        return new PluginResult(PluginResult.Status.ERROR);
    }

    public static PluginResult send(String tag, String message) {
        // With no throwable, the Builder keeps its own default exception.
        new SolveLiaError.Builder(tag, message)
                .addTags(ErrorTags.Offline)
                .build()
                .send();

        return new PluginResult(PluginResult.Status.ERROR);
    }

    public static PluginResult send(String tag, Throwable th) {
        new SolveLiaError.Builder(tag, "Action exception", th)
                .addTags(ErrorTags.Offline)
                .build()
                .send();

        return new PluginResult(PluginResult.Status.ERROR);
    }

}
