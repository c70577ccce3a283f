package org.apache.cordova;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solvelia.android.library.cordovaplugin.SolveLiaCordovaPlugin;
import com.solvelia.obleza.MainActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The app as a test drives it: MainActivity started under Robolectric, and plugin calls made the
 * way the JavaScript bridge makes them (service SolveLiaCordovaPlugin, action exec).
 */
public class Harness {

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    private int callbackIds;

    public Harness() {
        this(Robolectric.buildActivity(MainActivity.class));
    }

    public Harness(ActivityController<MainActivity> controller) {
        this.controller = controller.setup();
        this.activity = this.controller.get();
        idle();
        pageLoaded(activity);
    }

    /** The page never finishes loading here; ends Cordova's load timeout, as a loaded page does. */
    public static void pageLoaded(CordovaActivity activity) {
        activity.appView.stopLoading();
    }

    public SolveLiaCordovaPlugin plugin() {
        return (SolveLiaCordovaPlugin) activity.appView.getPluginManager().getPlugin("SolveLiaCordovaPlugin");
    }

    /** exec with [type, name, options…]; the call's results are recorded. */
    public Call exec(String type, String name, Object... options) {
        JSONArray args = new JSONArray().put(type).put(name);
        for (Object option : options) {
            args.put(option);
        }
        return call("exec", args);
    }

    public Call call(String action, JSONArray args) {
        Call call = new Call("SolveLiaCordovaPlugin" + (++callbackIds), activity.appView);
        call.accepted = plugin().execute(action, new CordovaArgs(args), call);
        return call;
    }

    /** Runs what is posted to the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds, for at most thirty seconds. */
    public static void await(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static class Call extends CallbackContext {
        public final List<PluginResult> results = new CopyOnWriteArrayList<>();
        public boolean accepted;

        Call(String callbackId, CordovaWebView webView) {
            super(callbackId, webView);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            results.add(pluginResult);
            super.sendPluginResult(pluginResult);
        }

        /** The first result, waited for. */
        public PluginResult result() {
            return result(0);
        }

        public PluginResult result(int index) {
            await(() -> results.size() > index);
            return results.get(index);
        }

        /** The first result sent with a JSON message whose name is the given one (events). */
        public JSONObject event(String name) {
            JSONObject[] found = new JSONObject[1];
            await(() -> {
                for (PluginResult r : results) {
                    if (r.getMessageType() == PluginResult.MESSAGE_TYPE_JSON && r.getMessage().contains("\"name\":\"" + name + "\"")) {
                        try {
                            found[0] = new JSONObject(r.getMessage());
                        } catch (org.json.JSONException e) {
                            throw new AssertionError(e);
                        }
                        return true;
                    }
                }
                return false;
            });
            return found[0];
        }
    }
}
