package com.solvelia.android.library.cordovaplugin;

import com.solvelia.android.library.CordovaActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;

/**
 * What an Action gets from the plugin: the call's arguments, the activity and the way back to
 * JavaScript.
 */
public interface ActionCallBack {

    void actionComplete(PluginResult result);

    CallbackContext getCordovaCallbackContext();

    CordovaActivity getActivity();

    CordovaArgs getArgs();
}
