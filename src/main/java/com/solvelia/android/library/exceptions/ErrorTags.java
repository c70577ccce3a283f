package com.solvelia.android.library.exceptions;

/**
 * Tags which we can use to classify error. These will be added to {@link SolveLiaError}.Builder.addTags.
 */
@SuppressWarnings("unused")
public enum ErrorTags {
    Annotations,
    Reports,
    Picasso,
    Event,
    Action,
    CordovaPlugin,
    Location,
    Login,
    MainMap,
    JSON,
    Marker,
    Reflection,
    View,
    AreaManagement,
    Download,
    Offline
}
