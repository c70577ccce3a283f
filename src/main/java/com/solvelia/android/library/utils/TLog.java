package com.solvelia.android.library.utils;

import android.util.Log;

import com.raygun.raygun4android.RaygunClient;
import com.solvelia.android.library.exceptions.SolveLiaError;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Locale;

/**
 * A utility class for performing logging.
 */
public class TLog {

    private static final String TAG = "TLog";

    public static final boolean DEBUG_LOGS_ENABLED    = true;
    public static final boolean ERROR_LOGS_ENABLED    = true;
    public static final boolean WARN_LOGS_ENABLED     = true;
    public static final boolean INFO_LOGS_ENABLED     = true;
    public static final boolean VERBOSE_LOGS_ENABLED  = true;

    /**
     * Send a VERBOSE log message.
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void v(String tag, String msg) {
        if (VERBOSE_LOGS_ENABLED) {
            Log.v(tag, msg);
        }
    }

    /**
     * Send a DEBUG log message.
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void d(String tag, String msg) {
        if (DEBUG_LOGS_ENABLED) {
            Log.d(tag, msg);
        }
    }

    /**
     * Send an INFO log message.
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void i(String tag, String msg) {
        if (INFO_LOGS_ENABLED) {
            Log.i(tag, msg);
        }
    }

    /**
     * Send a WARNING log message
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void w(String tag, String msg) {
        if (WARN_LOGS_ENABLED) {
            Log.w(tag, msg);
        }
    }

    /**
     * Logs locally first, then reports to Raygun. If reporting fails, two reduced reports are
     * tried: the send failure itself, then the original error as text. If the first of these
     * throws, the second is skipped. Nothing is thrown to the caller.
     */
    public static void e(SolveLiaError tError) {
        if (ERROR_LOGS_ENABLED) {

            String msg = String.format(Locale.US, "%s:%s",
                    tError.msg, stackTraceToString(tError.error));

            Log.e(tError.TAG, msg);

            try {
                RaygunClient.send(tError.error, tError.tags, tError.customData);
            } catch (Exception e) {
                Log.e(TAG, "Raygun failed to send error, trying again with limited data. Error: " +
                        stackTraceToString(e));
                try {
                    RaygunClient.send(
                            new Exception("Raygun failed to send error", e),
                            Collections.<String>emptyList(),
                            Collections.<String, Object>emptyMap());

                    // try again with just the error as text, without any additional data
                    RaygunClient.send(
                            new Exception(tError.error.toString()),
                            Collections.<String>emptyList(),
                            Collections.<String, Object>emptyMap());

                } catch (Exception e2) {
                    Log.e(TAG, "Raygun failed to send error due to: " + stackTraceToString(e2));
                }
            }
        }
    }

    /**
     * Send an ERROR log message and log the exception.
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param t The exception you would like logged.
     */
    public static void e(String tag, Throwable t) {

        // Wraps the tag and throwable so both overloads share one reporting path.
        SolveLiaError tError = new SolveLiaError.Builder()
                .setTag(tag)
                .setThrowable(t)
                .build();

        e(tError);
    }

    /**
     * Captures the full stack trace, including causes, as a string.
     */
    private static String stackTraceToString(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
