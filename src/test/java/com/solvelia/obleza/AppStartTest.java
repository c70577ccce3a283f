/*
 * Starts the app under Robolectric through Harness and checks the view tree and lifecycle, the
 * settings button around a pause, the kept event callback, app setup storage and the key-value
 * store. Each test builds its own Harness. Plugin calls go through Harness.exec as type, action
 * and options. Their results are awaited by running the main looper, so answers posted later
 * arrive before the assertions read them.
 */
package com.solvelia.obleza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.solvelia.android.library.cache.TMDataProvider;

import java.time.Duration;

import org.apache.cordova.Harness;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts, and the plugin's event channel, app setup and key-value store answer. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Statuses are compared by ordinal because PluginResult.getStatus returns the status as an
     * int, its position in PluginResult.Status.
     */
    private static final int OK = PluginResult.Status.OK.ordinal();
    private static final int ERROR = PluginResult.Status.ERROR.ordinal();

    @Test
    public void appStartsWithTheWebViewInTheMainViewAndRunsItsLifecycle() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TMApplication);
        Harness app = new Harness();
        View webView = app.activity.findViewById(R.id.solvelia_web_view);
        assertSame(app.activity.getWebView(), webView);
        assertSame(app.activity.findViewById(R.id.mainview), webView.getParent());
        assertEquals("https://localhost/index.html", shadowOf(app.activity.getWebView()).getLastLoadedUrl());
        assertNotNull(app.activity.getMapmanager());

        app.controller.pause();
        // onPause hands the background location service to the system
        assertEquals(TMBLocationUpdateService.class.getName(),
                shadowOf(app.activity).getNextStartedService().getComponent().getClassName());
        app.controller.stop().destroy();
        assertTrue(app.activity.isDestroyed());
    }

    @Test
    public void aPauseWithinFourSecondsOfTheStartCancelsTheManagersLateResume() {
        Harness app = new Harness();
        // Showing the main map is what brings the settings button up; await keeps idling the
        // looper until it turns visible.
        app.exec("mainmap", "show").result();
        View settings = app.activity.findViewById(R.id.settings_button);
        Harness.await(() -> settings.getVisibility() == View.VISIBLE);
        // The pause comes right after start, so the button is hidden at once, and idling five
        // seconds then shows no later resume makes it visible again.
        app.controller.pause();
        assertEquals(View.GONE, settings.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, settings.getVisibility());
    }

    @Test
    public void eventsReachTheCallbackThatEventSetupKept() throws Exception {
        Harness app = new Harness();
        // The setup reply sets keep-callback, so the same callback id can carry later events;
        // every result sent to it is recorded in events.
        Harness.Call events = app.exec("event", "setup");
        assertEquals(OK, events.result().getStatus());
        assertTrue(events.result().getKeepCallback());

        // Clicking settings should send an OpenSettings event, which event() waits for by its JSON
        // name.
        app.activity.findViewById(R.id.settings_button).performClick();
        JSONObject event = events.event("OpenSettings");
        assertEquals("MainMap", event.getString("target"));
        // Index 1 is the first result after the setup reply at index 0, and it too keeps the
        // callback open for more events.
        assertTrue(events.results.get(1).getKeepCallback());
    }

    @Test
    public void appSetupStoresTheConfigurationAndRefusesOneWithoutServers() throws Exception {
        Harness app = new Harness();
        // JSONObject accepts the unquoted keys and single quotes used here.
        JSONObject config = new JSONObject("{brand:'safety', appId:'a1', servers:['http://127.0.0.1:1/'],"
                + " appVersion:'2.10.5', appBuild:'7', shape:{}, map:{}}");
        assertEquals(OK, app.exec("app", "setup", config).result().getStatus());
        // The stored item appears only after the OK reply, so the test waits for appInfo.current
        // before reading it.
        Harness.await(() -> TMDataProvider.getCacheItem(app.activity, "appInfo.current") != null);
        JSONObject stored = new JSONObject(TMDataProvider.getCacheItem(app.activity, "appInfo.current"));
        assertEquals("http://127.0.0.1:1/", stored.getJSONArray("servers").getString(0));
        assertEquals("safety", stored.getString("brand"));

        // The other fields are unchanged, so the missing servers array alone makes setup answer
        // ERROR.
        config.remove("servers");
        assertEquals(ERROR, app.exec("app", "setup", config).result().getStatus());
    }

    @Test
    public void keyValueStoreSetsGetsRemovesAndClears() throws Exception {
        Harness app = new Harness();
        // Two keys are stored so that one, k2, is still present when clear runs.
        assertEquals(OK, app.exec("datastore", "setitem", new JSONObject("{key:'k1', value:'v1'}")).result().getStatus());
        assertEquals(OK, app.exec("datastore", "setitem", new JSONObject("{key:'k2', value:'v2'}")).result().getStatus());
        PluginResult got = app.exec("datastore", "getitem", new JSONObject("{key:'k1'}")).result();
        assertEquals("v1", new JSONObject(got.getMessage()).getString("value"));

        assertEquals(OK, app.exec("datastore", "removeitem", new JSONObject("{key:'k1'}")).result().getStatus());
        // A removed key answers ERROR on getitem, not OK with an empty value.
        assertEquals(ERROR, app.exec("datastore", "getitem", new JSONObject("{key:'k1'}")).result().getStatus());
        // setitem without a key is refused with ERROR.
        assertEquals(ERROR, app.exec("datastore", "setitem", new JSONObject("{value:'no key'}")).result().getStatus());

        assertEquals(OK, app.exec("datastore", "clear").result().getStatus());
        // k2 was never removed, so its ERROR here shows clear empties the whole store.
        assertEquals(ERROR, app.exec("datastore", "getitem", new JSONObject("{key:'k2'}")).result().getStatus());
    }
}
