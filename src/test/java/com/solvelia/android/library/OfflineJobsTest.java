/*
 * Drives the offline map screen and the offline area jobs through the same plugin calls the web
 * layer makes, and checks what reaches the event channel. Each test gets its own Harness holding
 * the main activity. The event channel is opened when the test object is built, and each test
 * reads its answer before running any job, so later events land in that call's results. The
 * helpers build area JSON, filter events by name and list the regions stored in the map library,
 * where each area is stored once per map style.
 */
package com.solvelia.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.solvelia.android.library.cordovaplugin.event.offline.DownloadProgress;
import com.solvelia.android.library.offline.OfflineActivity;
import com.solvelia.android.library.offline.TMOfflineRegion;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.Harness;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import solvelia.com.library.android.cordova.R;

/** The offline map screen and the offline areas, each called as the JavaScript bridge calls them. */
@RunWith(RobolectricTestRunner.class)
public class OfflineJobsTest {

    /**
     * getStatus answers the status as its ordinal int, so the expected statuses are kept as
     * ordinals for assertEquals.
     */
    private static final int OK = PluginResult.Status.OK.ordinal();
    private static final int ERROR = PluginResult.Status.ERROR.ordinal();

    private final Harness app = new Harness();
    /**
     * Opened when the test object is built, before any job runs, so events raised by the jobs are
     * collected on this call; all() scans its results.
     */
    private final Harness.Call events = app.exec("event", "setup");

    private PluginResult call(String name, Object... options) {
        return app.exec("offlinearea", name, options).result();
    }

    /**
     * Keys are unquoted, which org.json accepts. North/east form the ne corner and south/west the
     * sw corner, so area(7, 51.50, -0.13, 51.51, -0.11) puts ne at 51.51, -0.11 and sw at 51.5,
     * -0.13.
     */
    private static String area(long id, double south, double west, double north, double east) {
        return String.format("{id:%d, region:{ne:{latitude:%s, longitude:%s}, sw:{latitude:%s, longitude:%s}}}", id, north, east, south, west);
    }

    /** Every event of that name, in order. */
    private List<JSONObject> all(String name) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (PluginResult r : events.results) {
            // A plain text match on the serialized result, so an event is found only when its name
            // is written exactly as "name":"<name>".
            if (r.getMessage().contains("\"name\":\"" + name + "\"")) found.add(new JSONObject(r.getMessage()));
        }
        return found;
    }

    /** The ids in the metadata of the stored regions, one per style. */
    private List<Long> storedIds() {
        List<Long> ids = new ArrayList<>();
        // The ids come from the list the callback fills before this method returns it; onError
        // adds nothing, so a failed listing reads as no stored regions.
        OfflineManager.getInstance(app.activity).listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
            @Override public void onList(OfflineRegion[] regions) {
                for (OfflineRegion region : regions) ids.add(TMOfflineRegion.getIdFromRegion(region));
            }

            @Override public void onError(String error) {
            }
        });
        return ids;
    }

    @Test
    public void offlineMapTakesTheWebViewOverItsOwnMapAndGivesItBack() throws Exception {
        events.result();
        assertEquals(OK, app.exec("mainmap", "moveto", new JSONObject("{latitude:51.5, longitude:-0.12}")).result().getStatus());
        // The offline map takes the main map's camera, so the move must have landed before showmap
        // is called.
        Harness.await(() -> app.activity.getMapmanager().getCenter().getLatitude() == 51.5);
        assertEquals(OK, call("showmap").getStatus());
        Harness.idle();
        // showmap answers by starting the offline screen through an intent, and building the
        // activity from that intent lets the test run that screen.
        Intent started = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(OfflineActivity.class.getName(), started.getComponent().getClassName());
        OfflineActivity screen = Robolectric.buildActivity(OfflineActivity.class, started).setup().get();
        Harness.idle();
        // The web view now sits in the offline layout instead of the main view.
        assertSame(screen.findViewById(R.id.offline_layout), app.activity.getWebView().getParent());
        assertEquals("Streets", events.event("MapStyle").getString("data"));
        // the offline map took the main map's camera
        assertTrue(all("RegionWillChange").toString().contains("OfflineArea"));
        assertTrue(all("RegionDidChange").toString().contains("OfflineArea"));

        JSONObject center = new JSONObject(call("getcenter").getMessage());
        assertEquals(51.5, center.getDouble("latitude"), 1e-9);
        assertEquals(-0.12, center.getDouble("longitude"), 1e-9);
        JSONObject region = new JSONObject(call("getregion").getMessage());
        assertTrue(region.getJSONObject("sw").getDouble("latitude") < 51.5 && region.getJSONObject("ne").getDouble("latitude") > 51.5);

        // a tap 20 dp inside the map's top edge goes to the map, which reports the region
        int[] map = new int[2];
        screen.findViewById(R.id.offline_mapview).getLocationInWindow(map);
        float dp = screen.getResources().getDisplayMetrics().density;
        // Counted first, so the assertion below checks that the tap adds exactly one region
        // report.
        int regions = all("RegionDidChange").size();
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Coordinates are window pixels: the map's window offset plus 10 dp and 20 dp scaled
            // by the display density. Down and up carry the same time.
            screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, map[0] + 10 * dp, map[1] + 20 * dp, 0));
        }
        assertEquals(regions + 1, all("RegionDidChange").size());

        // The style button switches the map style, here from Streets to Satellite, and reports the
        // new style as a MapStyle event.
        screen.findViewById(R.id.offline_style_button).performClick();
        List<JSONObject> styles = all("MapStyle");
        assertEquals("Satellite", styles.get(styles.size() - 1).getString("data"));
        assertEquals(OK, call("activatemap").getStatus());
        assertEquals(OK, call("deactivatemap").getStatus());

        assertEquals(OK, call("hidemap").getStatus());
        // hidemap finishes the screen asynchronously, and the web view is handed back to the main
        // view.
        Harness.await(screen::isFinishing);
        assertSame(app.activity.findViewById(R.id.mainview), app.activity.getWebView().getParent());
    }

    @Test
    public void areasAreCreatedForBothStylesReportProgressStateAndAreRemoved() throws Exception {
        events.result();
        assertEquals(OK, call("setup").getStatus());
        // No areas are stored yet, so the ready event carries an empty array.
        assertEquals(0, events.event("AreasReady").getJSONArray("data").length());

        assertEquals(OK, call("createarea", area(7, 51.50, -0.13, 51.51, -0.11)).getStatus());
        // complete once both styles' regions are, not when the first one is
        int completes = 0;
        for (JSONObject p : all("DownloadProgress")) {
            if (p.getJSONObject("data").getInt("state") == DownloadProgress.OfflineState.Complete.ordinal()) completes++;
        }
        // Area 7 is downloaded as two regions, one per style, yet exactly one Complete event is
        // reported.
        assertEquals(1, completes);
        assertEquals(OK, call("createarea", area(8, -41.30, 174.76, -41.28, 174.79)).getStatus());
        assertEquals(List.of(7L, 7L, 8L, 8L), storedIds());
        List<JSONObject> progress = all("DownloadProgress");
        JSONObject last = progress.get(progress.size() - 1).getJSONObject("data");
        assertEquals(8, last.getLong("id"));
        assertEquals(DownloadProgress.OfflineState.Complete.ordinal(), last.getInt("state"));
        // A finished download reports as many completed units as expected.
        assertEquals(last.getLong("expected"), last.getLong("completed"));
        assertEquals(DownloadProgress.OfflineState.Active.ordinal(), progress.get(0).getJSONObject("data").getInt("state"));

        assertEquals(DownloadProgress.OfflineState.Complete.ordinal(), Integer.parseInt(call("getstate", "{id:7}").getMessage()));
        assertEquals(OK, call("removearea", 7).getStatus());
        assertEquals(List.of(8L, 8L), storedIds());
        // Once removed, area 7 is unknown, so asking for its state and removing it a second time
        // both fail.
        assertEquals(ERROR, call("getstate", "{id:7}").getStatus());
        assertEquals(ERROR, call("removearea", 7).getStatus());
        assertEquals(OK, call("clearareas").getStatus());
        assertTrue(storedIds().isEmpty());
        // Registers 2000 blocks, 1500 free and 1000 available. The answer is the available count
        // times the block size, not the free count.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000, 1500, 1000);
        assertEquals(1000 * ShadowStatFs.BLOCK_SIZE, Double.parseDouble(call("getfreedisksize").getMessage()), 0);
    }

    @Test
    public void aMalformedAreaIsRefusedAndOneTooLargeFailsItsDownload() throws Exception {
        events.result();
        // The region has no sw corner, so the area is refused.
        assertEquals(ERROR, call("createarea", "{id:9, region:{ne:{latitude:1, longitude:2}}}").getStatus());
        assertEquals(ERROR, call("createarea", "not json").getStatus());
        assertTrue(storedIds().isEmpty());

        // A very large area is accepted as a call, but its download is reported Failed under the
        // area's id.
        assertEquals(OK, call("createarea", area(10, -60, -170, 70, 170)).getStatus());
        JSONObject failed = events.event("DownloadProgress").getJSONObject("data");
        assertEquals(10, failed.getLong("id"));
        assertEquals(DownloadProgress.OfflineState.Failed.ordinal(), failed.getInt("state"));
    }
}
