package com.solvelia.android.library.cordovaplugin;

/**
 * A plugin call that names no action this plugin has.
 */
public class UnsupportedCordovaActionException extends Exception {
}
