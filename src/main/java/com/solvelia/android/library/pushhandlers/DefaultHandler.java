package com.solvelia.android.library.pushhandlers;

import android.content.Context;

import org.json.JSONObject;

/**
 * Fallback handler for payloads that carry no usable report.
 */
public class DefaultHandler implements PushHandlerService.NotificationHandler {
    @Override
    public void handle(Context context, JSONObject data) {
        // Nothing to show for these payloads.
    }
}
