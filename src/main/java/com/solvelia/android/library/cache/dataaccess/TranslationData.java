/*
 * Looks up translations stored in the cache under keys prefixed with "i18n." and expects each
 * value to be a double-quoted string, which it returns without the quotes. Any failure, whether
 * the key is missing or the format is wrong, is passed to the exception handler and the caller's
 * fallback is returned instead.
 */
package com.solvelia.android.library.cache.dataaccess;

import android.content.Context;

import com.solvelia.android.library.cache.TMDataProviderAdapter;
import com.solvelia.android.library.exceptions.ExceptionHandler;

/**
 * Helper class to get translations from {@link TMDataProvider}
 */
public class TranslationData {

    public static final TranslationData instance = new TranslationData(TMDataProviderAdapter.DefaultImpl.instance, ExceptionHandler.ForApplication.instance);

    private static final String TAG = "TranslationData";

    private final TMDataProviderAdapter tmDataProvider;
    private final ExceptionHandler exceptionHandler;

    public TranslationData(TMDataProviderAdapter dataProviderAdapter, ExceptionHandler exceptionHandler) {
        tmDataProvider = dataProviderAdapter;
        this.exceptionHandler = exceptionHandler;
    }

    public String get(Context context, String key, String fallback) {
        try {
            // Key "title" is looked up as "i18n.title"; the exceptions thrown by doGet are
            // RuntimeExceptions, so all of them reach the handler below.
            return doGet(context, "i18n." + key);
        } catch (RuntimeException e) {
            exceptionHandler.handle(TAG, e);
            return fallback;
        }
    }

    private String doGet(Context context, String key) {
        String rawTranslation = tmDataProvider.getCacheItem(context, key);
        if (rawTranslation == null) {
            throw new IllegalStateException("No translation for key: " + key);
        }

        // A stored value of "Hello" in quotes passes and becomes Hello. A lone quote character
        // passes both checks, and substring(1, 0) then throws, which get also turns into the
        // fallback.
        if (!rawTranslation.startsWith("\"") || !rawTranslation.endsWith("\"")) {
            throw new IllegalStateException(String.format("Invalid format for value (key `%s` and value `%s`)", key, rawTranslation));
        }

        // Only the outer quotes are removed; any escape sequences inside the value are returned as
        // stored.
        return rawTranslation.substring(1, rawTranslation.length() - 1);
    }
}
