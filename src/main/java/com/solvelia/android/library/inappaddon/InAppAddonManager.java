/*
 * Keeps a table from numeric ids to open addon browsers. Through it the app launches addons and
 * routes messages to them, and closing browsers remove themselves. All public access goes through
 * static synchronized methods, which guard the counter and the map held by one lazily made
 * instance.
 */
package com.solvelia.android.library.inappaddon;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppAddonManager {

    private final String TAG = "Solvelia.AddonManager";
    private static volatile InAppAddonManager instance;
    private static volatile int counter;

    private final HashMap<Integer, InAppAddonBrowser> activeAddons = new HashMap<Integer, InAppAddonBrowser>();

    private InAppAddonManager() {}
    private static InAppAddonManager getInstance(){
        if(instance == null) {
            instance = new InAppAddonManager();
        }
        return instance;
    }


    public static synchronized void launchAddon(final String addonName) throws JSONException {
        int uuid = counter++;
        // The browser is registered as soon as it is built, before its page and dialog appear on
        // the UI thread.
        getInstance().activeAddons.put(
                uuid,
                new InAppAddonBrowser(
                        uuid,
                        "file:///android_asset/www/inappaddons/" + addonName
                )
        );
    }

    public static synchronized void deRegister(int uuid) {
        getInstance().activeAddons.remove(uuid);
    }

    /**
     * Returns false when the id was never launched or has been deregistered; otherwise returns the
     * browser's answer.
     */
    public static synchronized boolean sendAddonMessage(int uuid, final String action, final String callbackId, final JSONObject data) {
        InAppAddonBrowser inAppAddonBrowser = getInstance().activeAddons.get(uuid);
        if(inAppAddonBrowser == null) return false;
        return inAppAddonBrowser.sendAddonMessage(action, callbackId, data);
    }
}
