/*
 * Reads a string field from an org.json object, returning null when the key is absent instead of
 * letting getString throw.
 */
package com.solvelia.android.library.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    public static String nullableGetString(String key, JSONObject object) throws JSONException {
        return object.has(key) ? object.getString(key) : null;
    }
}
