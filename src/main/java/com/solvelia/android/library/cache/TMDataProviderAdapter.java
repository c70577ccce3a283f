package com.solvelia.android.library.cache;

import android.content.Context;

/**
 * A class to handle calls to {@link TMDataProvider} static methods
 */
public interface TMDataProviderAdapter {

    /**
     * The "default" implementation of the adapter, forwards everything to functions on {@link TMDataProvider}
     */
    class DefaultImpl implements TMDataProviderAdapter {
        /**
         * Shared stateless instance; ChannelData and TranslationData use it by default.
         */
        public static final TMDataProviderAdapter instance = new DefaultImpl();

        @Override
        public String getCacheItem(Context context, String key) {
            return TMDataProvider.getCacheItem(context, key);
        }

        @Override
        public boolean removeCacheItem(Context context, String key) {
            return TMDataProvider.removeCacheItem(context, key);
        }

        @Override
        public boolean setCacheItem(Context context, String key, String value) {
            return TMDataProvider.setCacheItem(context, key, value);
        }

    }

    /**
     * Only exact-key operations are exposed; prefix and clear calls stay on TMDataProvider.
     */
    String getCacheItem(Context context, String key);
    boolean removeCacheItem(Context context, String key);
    boolean setCacheItem(Context context, String key, String value);
}
