/*
 * Reports a failure in an event's JSON as a SolveLiaError tagged Offline and returns nothing.
 * Without a message, "Event send exception" is used.
 */
package com.solvelia.android.library.exceptions;

/**
 * Exception class for JSON parsing exceptions that are performed in SolveLia Event JSON objects.
 */
public class EventJsonException {

    public static void send(String tag, String message, Throwable th) {
        new SolveLiaError.Builder(tag, message, th)
                .addTags(ErrorTags.Offline)
                .build()
                .send();
    }

    public static void send(String tag, String message) {
        // With no throwable, the Builder keeps its own default exception.
        new SolveLiaError.Builder(tag, message)
                .addTags(ErrorTags.Offline)
                .build()
                .send();
    }

    public static void send(String tag, Throwable th) {
        new SolveLiaError.Builder(tag, "Event send exception", th)
                .addTags(ErrorTags.Offline)
                .build()
                .send();
    }

}
