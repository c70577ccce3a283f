/*
 * Receives every Cordova call from JavaScript and routes it. An "exec" action carries a type, a
 * name and optional options in its arguments. The type and name select an Action class by
 * reflection, which is created on the calling thread and then run on Cordova's thread pool. An
 * ActionCallBack passed to that action forwards its result to JavaScript. Any other action name is
 * handed to the legacy TMLocation handler. The plugin also holds a broadcast receiver set from
 * outside and unregisters it in onDestroy.
 */
package com.solvelia.android.library.cordovaplugin;

import android.content.BroadcastReceiver;
import android.util.Log;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.cordovaplugin.legacy.TMLocation;
import com.solvelia.android.library.exceptions.ErrorTags;
import com.solvelia.android.library.exceptions.SolveLiaError;
import com.solvelia.android.library.utils.StringUtils;
import com.solvelia.android.library.utils.TLog;

import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

/**
 * Main SolveLia cordova plugin class. This is where all cordova related actions come to
 * be processed.
 */
public class SolveLiaCordovaPlugin extends CordovaPlugin {


    private static final String TAG = "TMCordovaPlugin";
    /**
     * Set through setServiceStateChangeReceiver; onDestroy unregisters it from the Cordova
     * activity, and null means there is nothing to unregister.
     */
    private BroadcastReceiver serviceStateChangeReceiver;

    @Override
    public boolean execute(String action, final CordovaArgs args, final CallbackContext callbackContext) {
        // Start time for the prep warning below: more than 10 ms from entry to action creation is
        // logged.
        final long start = System.currentTimeMillis();
        TLog.v(TAG, "Execute Action: " + action);
        try{
            // Lower-cased with Locale.US so "EXEC" and "exec" both match whatever the device
            // locale.
            if (action.toLowerCase(Locale.US).equals("exec")){

                // Arguments 0 and 1 are required; a missing one throws JSONException, which is
                // reported and answered with JSON_EXCEPTION.
                final String actionType = args.getString(0).toLowerCase(Locale.US);
                final String actionName = args.getString(1).toUpperCase(Locale.US);
                String opt = "none";
                // The third argument is optional and only feeds the log text here; "none" stands
                // in when it is absent, while actions read it themselves through getArgs.
                try {
                    opt = args.getString(2);
                }catch (Exception ignore){
                    // its ok no options were specified.
                }

                final String actionNiceName = actionType+"."+actionName+"("+opt+")";
                TLog.d(TAG, "CDP Action: "+actionNiceName);
                @SuppressWarnings("unchecked")
                final Action runnable = (Action) Class.forName("com.solvelia.android.library.cordovaplugin.action." + actionType + "." + StringUtils.toCamelCase(actionName)).newInstance();
                final long prep = System.currentTimeMillis();
                final long timeToRun = prep - start;
                if (timeToRun > 10) {
                    TLog.w(TAG, actionNiceName + " Prep Time: " + timeToRun + "ms");
                }
                // The action runs off the calling thread; execute returns true at once and the
                // result arrives later through actionComplete.
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        runnable.performAction(new ActionCallBack() {
                            @Override
                            public void actionComplete(PluginResult result) {
                                // Each action decides whether its callback stays open: Ssosignin
                                // keeps it, while the datastore actions close it after one result.
                                result.setKeepCallback(runnable.keepCallBack());
                                TLog.d(TAG, "SENDRESULT for ACTION: " + actionNiceName + " Result: (" + result.getStatus() + ")" + result.getMessage());
                                callbackContext.sendPluginResult(result);

                                final long stop = System.currentTimeMillis();
                                // Measured from just before the task is queued, so it covers the
                                // thread-pool wait as well as the action's own work.
                                final long timeToRun = stop - prep;
                                if (timeToRun > 10) {
                                    TLog.w(TAG, actionNiceName + " Execution Time: " + timeToRun + "ms");
                                }

                            }

                            @Override
                            public CallbackContext getCordovaCallbackContext() {
                                return callbackContext;
                            }

                            @Override
                            public CordovaActivity getActivity() {
                                // The cast assumes the host activity is a CordovaActivity; actions
                                // reach app services such as the map manager through it.
                                return (CordovaActivity) cordova.getActivity();
                            }

                            @Override
                            public CordovaArgs getArgs() {
                                return args;
                            }
                        });
                    }
                });
                return true;
            }else{
                // Non-exec action names go to TMLocation, whose own execute decides the return
                // value.
                return checkLegacyAction(action, args, callbackContext);
            }

        }catch(UnsupportedCordovaActionException e){
            new SolveLiaError.Builder(TAG, "CordovaPlugin error", e).addTags(ErrorTags.CordovaPlugin).build().send();
            TLog.w(TAG, Log.getStackTraceString(e));
            // Returning false makes Cordova report an invalid action to JavaScript.
            return false;
        }
        catch(JSONException e){
            new SolveLiaError.Builder(TAG, "CordovaPlugin error", e)
                    .addTags(ErrorTags.CordovaPlugin, ErrorTags.JSON).build().send();
            TLog.w(TAG, Log.getStackTraceString(e));
            // Unlike the other failures, a JSON error is answered directly with JSON_EXCEPTION,
            // and true is returned so Cordova adds no invalid-action error.
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
            return true;
        } catch (ClassNotFoundException e) {
            new SolveLiaError.Builder(TAG, "CordovaPlugin error", e)
                    .addTags(ErrorTags.CordovaPlugin, ErrorTags.Reflection).build().send();
            TLog.w(TAG, Log.getStackTraceString(e));
            return false;
        } catch (Exception e) {
            new SolveLiaError.Builder(TAG, "CordovaPlugin error", e).addTags(ErrorTags.CordovaPlugin).build().send();
            TLog.w(TAG, Log.getStackTraceString(e));
            return false;
        }
    }

    private boolean checkLegacyAction(final String action, final CordovaArgs args, final CallbackContext callbackContext) throws UnsupportedCordovaActionException, JSONException {
        // A new TMLocation is created per call, so no state carries over between legacy actions.
        final TMLocation plugin = new TMLocation(this.cordova, this);
        return plugin.execute(action, args, callbackContext);
    }

    @Override
    public void onDestroy() {
        if (serviceStateChangeReceiver != null) {
            // Cleared after unregistering so a second onDestroy skips the unregister call.
            cordova.getActivity().unregisterReceiver(serviceStateChangeReceiver);
            serviceStateChangeReceiver = null;
        }
    }

    public void setServiceStateChangeReceiver(BroadcastReceiver serviceStateChangeReceiver){
        this.serviceStateChangeReceiver = serviceStateChangeReceiver;
    }

    public BroadcastReceiver getServiceStateChangeReceiver(){
        return serviceStateChangeReceiver;
    }

}
