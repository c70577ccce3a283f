/*
 * WebView for the Cordova system engine that can ignore touch input while inactive and that always
 * installs a SolveLiaWebViewClient bound to its engine.
 */
package org.apache.cordova.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebViewClient;

import org.apache.cordova.CordovaInterface;

/**
 * Custom WebView class to allow us to change webview behaviour
 */

public class SolveLiaWebView extends SystemWebView {

    private SystemWebViewEngine parentEngine = null;
    private SystemWebViewClient viewClient;
    private boolean active = true;

    public SolveLiaWebView(Context context) {
        super(context);
    }

    public SolveLiaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When inactive, touches are reported as unhandled and never reach the WebView.
        return active && super.onTouchEvent(event);
    }

    @Override
    void init(SystemWebViewEngine parentEngine, CordovaInterface cordova) {
        // The engine is stored before super.init so that a client created afterwards is bound to
        // it; before init it is null.
        this.parentEngine = parentEngine;
        super.init(parentEngine, cordova);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // The client argument is not used: the first call creates the SolveLiaWebViewClient, and
        // later calls reinstall that same instance.
        this.viewClient = viewClient == null ? new SolveLiaWebViewClient(parentEngine) : viewClient;
        super.setWebViewClient(this.viewClient);
    }
}
