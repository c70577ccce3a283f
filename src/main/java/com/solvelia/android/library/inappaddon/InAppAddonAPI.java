/*
 * Serves as the object a page in an addon web view calls from JavaScript. It can send events back
 * to the app or close its own window. Each instance is tied to one InAppAddonBrowser, whose UUID
 * it stamps on outgoing events.
 */
package com.solvelia.android.library.inappaddon;

import android.webkit.JavascriptInterface;

import com.solvelia.android.library.cordovaplugin.event.AddonEvent;
import com.solvelia.android.library.exceptions.SolveLiaError;
import com.solvelia.android.library.utils.TLog;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppAddonAPI {

    private final static String TAG = "InAppAddonAPI";
    private final InAppAddonBrowser inAppBrowser;

    public InAppAddonAPI(InAppAddonBrowser inAppBrowser) {
        this.inAppBrowser = inAppBrowser;
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public String sendEvent(String data) {
        try {
            // The page's text must be a JSON object; otherwise the catch below answers.
            JSONObject message = new JSONObject(data);
            // The uuid tells the receiver which open addon sent the event.
            message.put("uuid", inAppBrowser.UUID);
            boolean success = new AddonEvent(message).send();
            // Answers with JSON text; a successful send gives {"error": false }.
            return "{\"error\": "+ !success+" }";
        } catch (JSONException e) {
            // No ErrorTags are added here, so the report carries an empty tag list.
            TLog.e(
                new SolveLiaError.Builder(
                        TAG,
                        e.getMessage(),
                        e
                ).build()
            );
            // JSONObject.quote escapes the text so the answer stays valid JSON.
            return "{\"error\": true,\n \"message\": "+JSONObject.quote(e.getLocalizedMessage())+" }";
        }
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void close() {
        // Runs the browser's close steps, including removal from InAppAddonManager.
        inAppBrowser.closeDialog();
    }

}
