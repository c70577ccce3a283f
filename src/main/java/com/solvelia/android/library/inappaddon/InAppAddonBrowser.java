/*
 * Shows an addon page full screen in a dialog holding a WebView, and carries messages between app
 * and page. The page can call back through an InAppAddonAPI object registered as "ObleZaAddon".
 * The app calls into the page by running ObleZaJSLib.handleAppMessage. The WebView and dialog are
 * made, used and torn down on the UI thread of the CordovaActivity instance. closeDialog
 * deregisters the UUID before the dialog goes away.
 */
package com.solvelia.android.library.inappaddon;

import android.os.Build;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solvelia.android.library.CordovaActivity;

import org.json.JSONObject;

public class InAppAddonBrowser {
    protected static final String LOG_TAG = "InAppBrowser";
    private WebView inAppWebView;
    private InAppAddonDialog dialog;
    public final int UUID;

    public InAppAddonBrowser(int uuid, final String urlString) {
        this.UUID = uuid;
        // The page opens asynchronously, so the constructor returns before the WebView exists.
        CordovaActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showWebPage(urlString);
            }

        });

    }

    @SuppressWarnings("deprecation")
    public void closeDialog() {
        CordovaActivity.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                WebView childView = inAppWebView;
                // Deregistered first, so the manager stops routing messages even if the WebView
                // was never made.
                InAppAddonManager.deRegister(UUID);
                if (childView == null) {
                    return;
                }
                // Replacing the client means the dismiss happens only once the about:blank load
                // below finishes.
                childView.setWebViewClient(new WebViewClient() {
                    public void onPageFinished(WebView view, String url) {
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                });
                // NB: wait for about:blank before dismissing
                childView.loadUrl("about:blank");
            }
        });
    }

    public void goBack() {
        // inAppWebView is set only inside showWebPage's UI runnable and is null before it runs.
        if (this.inAppWebView.canGoBack()) {
            this.inAppWebView.goBack();
        }
    }

    public boolean canGoBack() {
        return this.inAppWebView.canGoBack();
    }

    /**
     * Posts the work to the UI thread and returns "" straight away. The constructor already runs
     * it on the UI thread, so it is posted a second time.
     */
    public String showWebPage(final String url) {
        Runnable runnable = new Runnable() {

            private int dpToPixels(int dipValue) {
                int value = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, dipValue,
                        CordovaActivity.getInstance().getResources().getDisplayMetrics()
                );
                return value;
            }

            public void run() {
                // A previous dialog from this browser is dismissed before the field is replaced.
                if (dialog != null) {
                    dialog.dismiss();
                }


                dialog = new InAppAddonDialog(CordovaActivity.getInstance(), android.R.style.Theme_NoTitleBar);

                dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setInAppBrowser(InAppAddonBrowser.this);

                // Main container layout
                LinearLayout main = new LinearLayout(CordovaActivity.getInstance());
                main.setOrientation(LinearLayout.VERTICAL);

                inAppWebView = new WebView(CordovaActivity.getInstance());
                // The page sees this object as window.ObleZaAddon and can call its sendEvent and
                // close.
                inAppWebView.addJavascriptInterface(new InAppAddonAPI(InAppAddonBrowser.this), "ObleZaAddon");
                inAppWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                inAppWebView.setId(6);

                inAppWebView.setWebViewClient(new WebViewClient());

                WebSettings settings = inAppWebView.getSettings();
                settings.setJavaScriptEnabled(true);

                settings.setJavaScriptCanOpenWindowsAutomatically(true);

                settings.setBuiltInZoomControls(false);

                settings.setPluginState(WebSettings.PluginState.ON);

                // CookieManager is shared by the whole app, so this clears cookies for every
                // WebView, not only this one.
                CookieManager.getInstance().removeAllCookie();
                CookieManager.getInstance().removeSessionCookie();

                inAppWebView.getSettings().setAllowFileAccessFromFileURLs(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().setAcceptThirdPartyCookies(inAppWebView, true);
                }

                inAppWebView.loadUrl(url);
                inAppWebView.setId(6);
                inAppWebView.getSettings().setLoadWithOverviewMode(true);
                inAppWebView.getSettings().setUseWideViewPort(true);
                inAppWebView.requestFocus();
                inAppWebView.requestFocusFromTouch();


                // Add our webview to our main view/layout
                RelativeLayout webViewLayout = new RelativeLayout(CordovaActivity.getInstance());
                webViewLayout.addView(inAppWebView);
                main.addView(webViewLayout);

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                // Copying keeps the dialog's other window attributes, such as the animation set
                // above, and only width and height change to fill the screen.
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;


                dialog.setContentView(main);
                dialog.show();
                dialog.getWindow().setAttributes(lp);
            }
        };
        CordovaActivity.getInstance().runOnUiThread(runnable);
        return "";
    }

    public boolean sendAddonMessage(final String action, final String callbackId, final JSONObject data) {

        // Returns true at once, before the script has run; the result of the page call is not
        // awaited.
        CordovaActivity.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                // For action "refresh", callbackId "c1" and data {} this builds
                // ObleZaJSLib.handleAppMessage("refresh","c1",{});. action and callbackId are
                // quoted, while data is inserted as JSON text.
                String script = "ObleZaJSLib.handleAppMessage(" + JSONObject.quote(action) + "," + JSONObject.quote(callbackId) + "," + data.toString() + ");";
                // evaluateJavascript exists from KitKat on; older versions run the script as a
                // javascript: URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    inAppWebView.evaluateJavascript(script, null);
                } else {
                    inAppWebView.loadUrl("javascript:" + script);
                }
            }
        });

        return true;
    }


    public boolean hardwareBack() {
        // The back key is always consumed without navigating the web view
        return true;
    }

}
