/*
 * Keeps a one-way cancelled flag and cancels the attached Volley request, if there is one, the
 * first time cancel is called.
 */
package com.solvelia.android.library.net;

import com.android.volley.Request;

import java.util.concurrent.atomic.AtomicBoolean;

public class RequestCanceller {
    private Request request;
    private final AtomicBoolean isCancelled;

    public RequestCanceller() {
        this(null);
    }

    public RequestCanceller(Request request) {
        this.request = request;
        this.isCancelled = new AtomicBoolean();
    }

    public synchronized void cancel() {
        if (isCancelled.get()) { return; }
        isCancelled.set(true);
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
    }

    /**
     * A request set after cancel has run is only stored, not cancelled.
     */
    public void setRequest(Request request) {
        this.request = request;
    }

    public boolean isCancelled() {
        return isCancelled.get();
    }
}
