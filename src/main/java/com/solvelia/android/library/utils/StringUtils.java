/*
 * Joins underscore-separated words, each with its first letter capitalized and the rest
 * lowercased, so "FOO_bar" gives "FooBar". An empty inner word, as in "a__b", makes substring
 * throw.
 */
package com.solvelia.android.library.utils;

import java.util.Locale;

public class StringUtils {

    public static String toCamelCase(String text) {
        String result = "";

        for (String word : text.split("_")) {
            result += toProperCase(word);
        }

        return result;
    }

    public static String toProperCase(String s) {
        return s.substring(0, 1).toUpperCase(Locale.US) + s.substring(1).toLowerCase(Locale.US);
    }
}
