package com.solvelia.android.library.info;

import android.content.Context;

import com.solvelia.android.library.cache.TMDataProvider;
import com.solvelia.android.library.utils.TLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries a single flag that is only loaded from the cache under BRAND_INFO_KEY.
 */
public class BrandInfo {
    private final boolean safetyApp;

    private static BrandInfo currentBrandInfo;
    private static final String BRAND_INFO_KEY = "brandedApp";
    private static final String SAFETY_APP = "safety_app";
    private static final String TAG = "BrandInfo";

    public BrandInfo(boolean safetyApp) {
        this.safetyApp = safetyApp;
    }

    private BrandInfo(JSONObject jsonObject) throws JSONException {
        // getBoolean throws if "safety_app" is absent, so such an entry is treated as unreadable.
        this(jsonObject.getBoolean(SAFETY_APP));
    }

    /**
     * Get the current BrandInfo from the TMDataProvider.
     * @param context context of the current activity
     * @return returns the brand info for the current context
     */
    public static BrandInfo getCurrentBrandInfo(Context context) {
        // After the first successful parse, this value is kept for the life of the process.
        if (currentBrandInfo != null) {
            return currentBrandInfo;
        }

        // Check if we have a cached brandInfo object.
        try {
            String jsonString = TMDataProvider.getCacheItem(context, BRAND_INFO_KEY);
            if (jsonString == null) {
                return null;
            } else {
                // Parse the jsonString to a BrandInfo object.
                JSONObject brandInfoJson = new JSONObject(jsonString);
                currentBrandInfo = new BrandInfo(brandInfoJson);
                return currentBrandInfo;
            }
        } catch (JSONException e) {
            TLog.e(TAG, e);
            return null;
        }
    }

    /**
     * Get whether this app is a safety app.
     * @return whether this app is a safety app.
     */
    public boolean isSafetyApp() {
        return safetyApp;
    }
}
