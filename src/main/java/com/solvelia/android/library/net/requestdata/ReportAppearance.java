/*
 * Appearance states of a report, written and read as lower-case names such as "loud".
 */
package com.solvelia.android.library.net.requestdata;

import java.util.Locale;

public enum ReportAppearance {
    NORMAL,
    LOUD,
    ATTENTION,
    INVISIBLE,
    GONE;

    // Retrieves an appearance value from its string representation, ignoring case.
    public static ReportAppearance from(String representation) {
        ReportAppearance[] allAppearances = ReportAppearance.values();
        for (ReportAppearance appearance: allAppearances) {
            if (appearance.toString().equalsIgnoreCase(representation)) {
                return appearance;
            }
        }

        // Null also ends up here, since equalsIgnoreCase(null) returns false.
        throw new IllegalArgumentException(representation);
    }

    @Override
    public String toString() {
        // Locale.US keeps "INVISIBLE" as "invisible" under locales that have other case rules.
        return super.toString().toLowerCase(Locale.US);
    }
}
