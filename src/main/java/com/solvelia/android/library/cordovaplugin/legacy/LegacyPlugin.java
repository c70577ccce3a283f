package com.solvelia.android.library.cordovaplugin.legacy;

import com.solvelia.android.library.cordovaplugin.SolveLiaCordovaPlugin;
import com.solvelia.android.library.cordovaplugin.UnsupportedCordovaActionException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.json.JSONException;

/**
 * Handles the plugin's action names other than "exec", with the Cordova interface and the plugin
 * that received the call.
 */
public abstract class LegacyPlugin {

    protected final CordovaInterface cordova;
    protected final SolveLiaCordovaPlugin tmPlugin;

    public LegacyPlugin(CordovaInterface cordova, SolveLiaCordovaPlugin tmPlugin) {
        this.cordova = cordova;
        this.tmPlugin = tmPlugin;
    }

    public abstract boolean execute(String action, CordovaArgs args, CallbackContext callbackContext)
            throws JSONException, UnsupportedCordovaActionException;
}
