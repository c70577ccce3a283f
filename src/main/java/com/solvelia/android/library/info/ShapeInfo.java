/*
 * Holds four lists of upper-cased shape type names, one each for display, highlight, snap and
 * support, split from comma-separated strings; newShapeInfo builds one from a JSON object's string
 * fields. An absent or empty string yields an empty list, and ALL is a name callers can compare
 * entries against.
 */
package com.solvelia.android.library.info;

import com.solvelia.android.library.utils.JSONUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ShapeInfo {
    public static final String ALL = "ALL";
    private final List<String> display;
    private final List<String> highlight;
    private final List<String> snap;
    private final List<String> support;

    public ShapeInfo(String display, String highlight, String snap, String support) {
        this.display = splitOrEmptyList(display);
        this.highlight = splitOrEmptyList(highlight);
        this.support = splitOrEmptyList(support);
        this.snap = splitOrEmptyList(snap);
    }

    /**
     * Upper-cases with Locale.US so results do not depend on the device locale; split does not
     * trim, so "a, b" gives "A" and " B". The empty list cannot be changed, and the Arrays.asList
     * list is fixed-size.
     */
    private List<String> splitOrEmptyList(String str) {
        if (str == null || str.equals("")) {
            return Collections.emptyList();
        } else {
            return Arrays.asList(str.toUpperCase(Locale.US).split(","));
        }
    }

    public static ShapeInfo newShapeInfo(JSONObject jsonObject) throws JSONException {
        return new ShapeInfo(
                JSONUtils.nullableGetString("display", jsonObject),
                JSONUtils.nullableGetString("highlight", jsonObject),
                JSONUtils.nullableGetString("snap", jsonObject),
                JSONUtils.nullableGetString("support", jsonObject));
    }

    public List<String> getDisplay() {
        return display;
    }

    public List<String> getHighlight() {
        return highlight;
    }

    public List<String> getSnap() {
        return snap;
    }

    public List<String> getSupport() {
        return support;
    }
}
