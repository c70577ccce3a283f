package com.solvelia.android.library.annotations;

import com.mapbox.mapboxsdk.annotations.Icon;

/**
 * Something with a marker icon that may change, for example once it has loaded.
 */
public interface Iconable {
    /**
     * The current icon, or null while there is none.
     */
    Icon getIcon();

    interface IconChangeListener {
        void iconChanged(Iconable sender);
    }
}
