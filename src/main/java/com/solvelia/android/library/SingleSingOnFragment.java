/*
 * Shows a frameless dialog holding a JavaScript-enabled WebView that loads a sign-in URL and
 * watches for navigation to a redirect URL prefix. newInstance packs the URL, redirect prefix and
 * nonce into the arguments, onCreate reads them back, and onCreateView starts the load. When the
 * WebView client sees a URL starting with the prefix, it sets the success flag, hands the URL and
 * nonce to the listener and dismisses. onDestroy reports cancellation when that flag was never
 * set.
 */
package com.solvelia.android.library;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import solvelia.com.library.android.cordova.R;

public class SingleSingOnFragment extends DialogFragment {
    private static final String URL = "url";
    private static final String REDIRECT_URL = "url_redirect";
    private static final String NONCE = "nonce";
    private String mUrl;
    private String mRedirectUrl;
    private String mNonce;
    /**
     * Held only in this field, not in the arguments, so it must be set with setListener after each
     * creation; while it is null, redirects are not intercepted and cancellation is not reported.
     */
    private OnSingleSignOnEvents mListener;
    /**
     * Set by either client callback before dismissing, so onDestroy can tell completion from
     * cancellation.
     */
    private boolean succesful = false;

    public static SingleSingOnFragment newInstance(String url, String redirectUrl, String nonce) {
        SingleSingOnFragment fragment = new SingleSingOnFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        args.putString(REDIRECT_URL, redirectUrl);
        args.putString(NONCE, nonce);
        // Arguments survive fragment recreation, so the values are passed here rather than through
        // a constructor.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        if (getArguments() != null) {
            mUrl = getArguments().getString(URL);
            mRedirectUrl = getArguments().getString(REDIRECT_URL);
            mNonce = getArguments().getString(NONCE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_sing_on, container, false);

        WebView webView = view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SsoWebViewClient());
        webView.loadUrl(mUrl);

        return view;
    }


    public void setListener(OnSingleSignOnEvents listener) {
        mListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!succesful && mListener != null) {
            mListener.onSingleSignOnCancelled();
        }
    }

    public interface OnSingleSignOnEvents {
        void onSingleSignOnComplete(String url, String nonce);

        void onSingleSignOnCancelled();
    }

    class SsoWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Matching is a prefix test, so the redirect URL with any appended path or query still
            // matches.
            if (request.getUrl().toString().startsWith(mRedirectUrl) && mListener != null) {
                succesful = true;
                mListener.onSingleSignOnComplete(request.getUrl().toString(), mNonce);
                dismiss();
                // The redirect URL is not loaded, so its resource load does not report it again.
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // Covers matching requests that reach the page as resource loads rather than through
            // shouldOverrideUrlLoading.
            if (url.startsWith(mRedirectUrl) && mListener != null) {
                succesful = true;
                mListener.onSingleSignOnComplete(url, mNonce);
                dismiss();
            }
        }
    }
}
