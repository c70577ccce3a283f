/*
 * Exercises the main map's bridge actions under Robolectric. Each test starts the app through the
 * Harness, sends a mainmap action with JSON options as the JavaScript side would, and checks the
 * result status. It also checks the Mapbox map's markers, shapes, circles, style and camera, the
 * overlay views, and the events on the open event channel. start grants location, starts a
 * StubServer, runs app setup against it and signs in when asked; signOutAndStop signs out only
 * when needed and stops the server. Helpers feed GPS fixes through the shadow LocationManager,
 * send touch events to the map view and look markers up by snippet.
 */
package com.solvelia.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.solvelia.android.library.info.AppInfo;
import com.solvelia.android.library.info.UserInfo;
import com.solvelia.android.library.net.AppState;

import org.apache.cordova.Harness;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import solvelia.com.library.android.cordova.R;
import stubs.server.StubServer;

/** The main map jobs, each called as the JavaScript bridge calls them. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    /**
     * Plugin results report their status as an int, so the enum's ordinal is what they are
     * compared with.
     */
    private static final int OK = PluginResult.Status.OK.ordinal();
    private static final int ERROR = PluginResult.Status.ERROR.ordinal();

    private Harness app;
    private Harness.Call events;
    private MapboxMap map;
    private StubServer server;

    private static JSONObject json(String s) throws Exception {
        return new JSONObject(s);
    }

    private static JSONArray array(String s) throws Exception {
        return new JSONArray(s);
    }

    /**
     * status returns the result's status code, and answer below parses the result's message as a
     * JSON object.
     */
    private int status(String name, Object... options) {
        return app.exec("mainmap", name, options).result().getStatus();
    }

    private JSONObject answer(String name, Object... options) throws Exception {
        return json(app.exec("mainmap", name, options).result().getMessage());
    }

    /** The app started, its event channel open and app.setup pointing at the stand-in server; signed in if asked. */
    private void start(boolean signIn) throws Exception {
        // Fine location is granted before the app starts, so the tracking, follow and
        // safety-bubble checks can use fixes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        server = StubServer.start();
        app = new Harness();
        // The map object is fetched once, and every check below reads markers, shapes, style and
        // camera from it.
        map = app.activity.getMapmanager().getMapBoxMap();
        events = app.exec("event", "setup");
        events.result();
        // The StubServer's url is the only server. Shape support, highlight, snap and display are
        // all set to ALL, and satelliteURL is the style the Satellite test expects.
        assertEquals(OK, app.exec("app", "setup", json("{brand:'safety', appId:'a1', servers:['" + server.url() + "'],"
                + " shape:{support:'ALL', highlight:'ALL', snap:'ALL', display:'ALL'}, map:{satelliteURL:'mapbox://styles/test/sat'}}")).result().getStatus());
        Harness.await(() -> AppInfo.getCurrentAppInfo(app.activity) != null && AppInfo.getCurrentAppInfo(app.activity).getServers().get(0).equals(server.url()));
        if (signIn) {
            // The signin must answer OK before tracking is awaited.
            assertEquals(OK, app.exec("login", "signin", json("{Identifier:'u1', FirstName:'Ann', LastName:'Lee', Email:'ann@x.org',"
                    + " AuthToken:'tok1', ClientID:'c1', ClientUuid:'uuid-1', TeamID:0}")).result().getStatus());
            // onSignIn has set the map up once the location component follows the user
            Harness.await(() -> app.activity.getMapmanager().isTracking());
        }
    }

    @After
    public void signOutAndStop() {
        // Tests started without sign-in skip sign-out, and the server is stopped either way.
        if (UserInfo.isLoggedIn(app.activity)) {
            app.exec("login", "signout").result();
            Harness.await(() -> !UserInfo.isLoggedIn(app.activity));
        }
        server.stop();
    }

    private void locate(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix is stamped with the current wall-clock time, and simulateLocation hands it to
        // the LocationManager's listeners.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private void tap(PointF at) {
        MapView view = app.activity.findViewById(R.id.mapview);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        // Idling runs the work the tap posted to the main looper before the caller checks its
        // effects.
        Harness.idle();
    }

    private Marker marker(String id) {
        // A report's subtitle is held as the marker snippet, so addmarker's subtitle 21 is found
        // as marker("21"); the result is null when no marker has it.
        for (Marker marker : map.getMarkers()) {
            if (id.equals(marker.getSnippet())) return marker;
        }
        return null;
    }

    /** The search button, which ViewManager adds to the main view without an id. */
    private View searchButton() {
        ViewGroup main = app.activity.findViewById(R.id.mainview);
        View search = null;
        for (int i = 0; i < main.getChildCount(); i++) {
            // Of several buttons with no id, the last one found wins; the result is null when
            // there is none.
            if (main.getChildAt(i).getClass() == Button.class && main.getChildAt(i).getId() == View.NO_ID) search = main.getChildAt(i);
        }
        return search;
    }

    @Test
    public void mapShowsHidesHandsTouchesToTheWebViewAndResets() throws Exception {
        start(false);
        View mapView = app.activity.findViewById(R.id.mapview);
        View settings = app.activity.findViewById(R.id.settings_button);
        // The map view starts hidden.
        assertEquals(View.GONE, mapView.getVisibility());
        assertEquals(OK, status("show"));
        Harness.await(() -> mapView.getVisibility() == View.VISIBLE && settings.getVisibility() == View.VISIBLE);
        assertEquals(OK, status("hide"));
        Harness.await(() -> mapView.getVisibility() == View.GONE && settings.getVisibility() == View.GONE);

        assertEquals(OK, status("activate"));
        // activate leaves the web view inactive so the map takes the touches, and deactivate hands
        // them back.
        assertFalse(app.activity.getWebView().isActive());
        assertEquals(OK, status("deactivate"));
        assertTrue(app.activity.getWebView().isActive());

        JSONArray report = array("[{subtitle:21, coordinate:{latitude:-41.28, longitude:174.77}, title:'Slip', channel_id:1}]");
        assertEquals(OK, status("addmarker", report));
        Harness.await(() -> marker("21") != null);
        JSONArray more = new JSONArray();
        // Ids 100 to 298 make 199 markers, which together with marker 21 give the 200 awaited
        // below.
        for (int id = 100; id < 299; id++) {
            more.put(json("{subtitle:" + id + ", coordinate:{latitude:-41.28, longitude:174.77}, title:'Slip', channel_id:1}"));
        }
        assertEquals(OK, status("addmarker", more));
        Harness.await(() -> map.getMarkers().size() == 200);
        assertEquals(OK, status("reset"));
        // reset clears every marker from the map.
        Harness.await(() -> map.getMarkers().isEmpty());
        // the reset also forgot the report and the 200 markers it counted, so adding it again puts it back
        assertEquals(OK, status("addmarker", report));
        Harness.await(() -> marker("21") != null);
    }

    @Test
    public void cameraQueriesAndServerShapesHighlightedAndSnappedTo() throws Exception {
        // Signed in, so the map follows the user and shapes come from the server.
        start(true);
        // inside polygon 1 of the stand-in's shapes
        assertEquals(OK, status("moveto", json("{latitude:51.503, longitude:-0.125}")));
        // The camera latitude is compared exactly, so the move must land on the very value asked
        // for.
        Harness.await(() -> map.getCameraPosition().target.getLatitude() == 51.503);
        JSONObject center = answer("getcenter");
        assertEquals(51.503, center.getDouble("latitude"), 1e-9);
        assertEquals(-0.125, center.getDouble("longitude"), 1e-9);
        JSONObject region = answer("getregion");
        // The visible region's south-west and north-east corners must bracket the centre in both
        // latitude and longitude.
        assertTrue(region.getJSONObject("sw").getDouble("latitude") < 51.503 && region.getJSONObject("ne").getDouble("latitude") > 51.503);
        assertTrue(region.getJSONObject("sw").getDouble("longitude") < -0.125 && region.getJSONObject("ne").getDouble("longitude") > -0.125);

        // Waits until the server's shapes are drawn before asking which one is highlighted.
        Harness.await(() -> !map.getPolygons().isEmpty());
        assertEquals(1, answer("gethighlightedshape").getInt("id"));
        JSONObject target = answer("getreporttarget");
        assertEquals(1, target.getInt("shapeID"));
        // Inside polygon 1 the target keeps the camera's own latitude.
        assertEquals(51.503, target.getDouble("latitude"), 1e-9);

        // 5 m south of line 3: the target snaps onto the line
        assertEquals(OK, status("moveto", json("{latitude:51.5082, longitude:-0.125}")));
        // The snap is awaited by the map holding exactly one marker.
        Harness.await(() -> map.getMarkers().size() == 1);
        target = answer("getreporttarget");
        assertEquals(3, target.getInt("shapeID"));
        // The latitude moves from 51.5082 to 51.50825, which is 0.00005 degrees or about 5.6 m at
        // 111 km per degree, onto the line.
        assertEquals(51.50825, target.getDouble("latitude"), 1e-6);
        assertEquals(-0.1250025, target.getDouble("longitude"), 1e-6);

        // back into polygon 1: the shapes downloaded again keep one drawing of it
        long loads = events.results.stream().filter(r -> r.getMessage().contains("InvalidateLocationSearch")).count();
        assertEquals(OK, status("moveto", json("{latitude:51.503, longitude:-0.125}")));
        // The InvalidateLocationSearch count taken just before this move lets the wait tell when
        // the shapes have been loaded again.
        Harness.await(() -> events.results.stream().filter(r -> r.getMessage().contains("InvalidateLocationSearch")).count() > loads);
        // After the reload the polygon is still drawn once, not twice.
        assertEquals(1, map.getPolygons().size());

        locate(-41.3, 174.8);
        assertEquals(OK, status("setmapfollowmode", "follow"));
        // Follow mode moves the camera onto the last fix at -41.3.
        Harness.await(() -> map.getCameraPosition().target.getLatitude() == -41.3);
    }

    @Test
    public void aMapBelowTheRiskBannerSnapsAtItsOwnCentre() throws Exception {
        start(true);
        assertEquals(OK, status("show"));
        // A banner 200 high pushes the map view down, which is awaited as its top leaving 0.
        assertEquals(OK, status("updateriskbanner", json("{height:200}")));
        View mapView = app.activity.findViewById(R.id.mapview);
        Harness.await(() -> mapView.getTop() > 0);
        // 5 m south of line 3: the target snaps onto the line
        assertEquals(OK, status("moveto", json("{latitude:51.5082, longitude:-0.125}")));
        Harness.await(() -> map.getMarkers().size() == 1);
        assertEquals(3, answer("getreporttarget").getInt("shapeID"));
    }

    @Test
    public void styleAndRasterLayersFromTheAppInfoAndAnUnknownStyleRefused() throws Exception {
        start(false);
        // Three layers are given: rain with tiles over water, broken with no source, and wind over
        // rain from zoom 5.
        JSONArray layers = array("[{id:'rain', source:{tiles:['https://tiles.example/rain/{z}/{x}/{y}.png']}, based_layer_id:'water'},"
                + " {id:'broken'}, {id:'wind', source:{tiles:['https://tiles.example/wind/{z}/{x}/{y}.png']}, based_layer_id:'rain', minzoom:5}]");
        // Satellite resolves to the satelliteURL given in start.
        assertEquals(OK, status("setmapstyle", "Satellite", layers));
        Harness.await(() -> map.getStyle().getUri().equals("mapbox://styles/test/sat"));
        Style style = map.getStyle();
        // The rain layer draws from a source of the same id.
        assertEquals("rain", style.getLayer("rain").getSourceId());
        assertNotNull(style.getSource("wind"));
        // The entry without a source is left out, while the others are still added and the call
        // answers OK.
        assertNull(style.getLayer("broken"));

        assertEquals(OK, status("setmapstyle", "streets"));
        Harness.await(() -> map.getStyle().getUri().equals("mapbox://styles/mapbox/streets-v11"));
        // Switching to streets drops the raster layers added with the previous style.
        assertNull(map.getStyle().getLayer("rain"));

        assertEquals(ERROR, status("setmapstyle", "mars"));
        // Idling lets any style change the refused call might have posted run before the style is
        // checked.
        Harness.idle();
        assertEquals("mapbox://styles/mapbox/streets-v11", map.getStyle().getUri());
        // The remembered style stays STREETS after the refusal.
        assertEquals(MapStyleEnum.STREETS, app.activity.getMapmanager().getMapStyleEnum());
    }

    @Test
    public void markersByChannelAndATapFocusesThenAMapTapUnfocuses() throws Exception {
        start(true);
        assertEquals(OK, status("moveto", json("{latitude:-41.29, longitude:174.78}")));
        // Flood is on channel 1, and Fire and Hidden are on channel 2; the invisible appearance is
        // not drawn.
        assertEquals(OK, status("addmarker", array("[{subtitle:11, coordinate:{latitude:-41.29, longitude:174.78}, title:'Flood', appearance:'normal', channel_id:1},"
                + " {subtitle:12, coordinate:{latitude:-41.2905, longitude:174.7805}, title:'Fire', appearance:'loud', channel_id:2},"
                + " {subtitle:13, coordinate:{latitude:-41.291, longitude:174.781}, title:'Hidden', appearance:'invisible', channel_id:2}]")));
        Harness.await(() -> marker("11") != null && marker("12") != null);
        assertNull(marker("13"));

        Marker flood = marker("11");
        // The tap lands on the Flood marker's screen point, found through the map's projection.
        tap(map.getProjection().toScreenLocation(flood.getPosition()));
        JSONObject tapped = events.event("MarkerTapped").getJSONObject("data");
        assertEquals("Flood", tapped.getString("title"));
        assertEquals("11", tapped.getString("subtitle"));
        assertEquals("11", events.event("MarkerFocused").getJSONObject("data").getString("subtitle"));
        // Focusing zooms the camera to 18, and the map tap below brings it back to 17.
        assertEquals(18, map.getCameraPosition().zoom, 0);

        // Point (5, 5) has no marker, so it counts as a tap on the map itself.
        tap(new PointF(5, 5));
        events.event("MarkerUnfocused");
        assertEquals(17, map.getCameraPosition().zoom, 0);

        // Subtitle 99 was never added, and removing it still answers OK.
        assertEquals(OK, status("removemarker", array("[{subtitle:11}, {subtitle:99}]")));
        Harness.await(() -> marker("11") == null);
        assertEquals(OK, status("addchannel", array("[1, 2]")));
        // Removing channels 2 and 3 takes off Fire, the last marker left, so the map ends empty;
        // channel 3 was never added but still answers OK.
        assertEquals(OK, status("removechannel", array("[2, 3]")));
        Harness.await(() -> map.getMarkers().isEmpty());
        // Both pin urls point at the StubServer.
        assertEquals(OK, status("downloadpins", array("['" + server.url() + "/pins/a.png', '" + server.url() + "/pins/b.png']")));
    }

    @Test
    public void alertAreasAnswerOkAndANonObjectEntryAnError() throws Exception {
        start(false);
        assertEquals(OK, status("addalertareas", array("[{id:1, name:'North'}, {id:2, name:'South'}]")));
        // A string where an area object is expected makes the whole call an error.
        assertEquals(ERROR, status("addalertareas", array("['not an area']")));
    }

    @Test
    public void safetyBubbleCirclesTheLastLocationWithTheStoredRadius() throws Exception {
        start(true);
        // The radius is stored as the string 400, which the checks below read as metres.
        assertEquals(OK, app.exec("datastore", "setitem", json("{key:'proximity.radius', value:'400'}")).result().getStatus());
        locate(-41.3, 174.8);
        assertEquals(OK, status("updatesafetybubble"));
        // The bubble is drawn as 15 circles, each one a polyline.
        Harness.await(() -> map.getPolylines().size() == 15);
        // the outermost circle starts due east of the fix, 400 m away
        LatLng east = map.getPolylines().get(0).getPoints().get(0);
        assertEquals(-41.3, east.getLatitude(), 1e-9);
        // The east point lies 400 m along the parallel: 400 / (cos 41.3 degrees * 111319) is about
        // 400 / 83630, or 0.00478 degrees of longitude east of 174.8.
        assertEquals(174.8 + 400 / (Math.cos(Math.toRadians(-41.3)) * 111319), east.getLongitude(), 1e-9);
        LatLng inner = map.getPolylines().get(14).getPoints().get(0);
        // Circle 14, the innermost, has radius 400 * (1 - 14/15 * 0.25), about 306.7 m, so each
        // step in towards the fix shrinks the radius by a sixtieth of the outer one.
        assertEquals(174.8 + 400 * (1 - 14 / 15f * 0.25f) / (Math.cos(Math.toRadians(-41.3)) * 111319), inner.getLongitude(), 1e-9);
    }

    @Test
    public void overlayTextsCountsSearchBannerAndEveryButtonsEvent() throws Exception {
        start(false);
        locate(-41.3, 174.8);
        assertEquals(OK, status("show"));
        Harness.idle();
        assertEquals(OK, status("activate"));
        // setup supplies the offline and maintenance texts shown in the offline bar.
        assertEquals(OK, status("setup", json("{workingOffline:'No network', serverMaintenance:'Server down'}")));
        TextView feedCount = app.activity.findViewById(R.id.feed_count);
        View pending = app.activity.findViewById(R.id.offline_report_layout);
        assertEquals(OK, status("setfeedcount", 3));
        // A pending count of 2 with an error shows the pending-reports layout.
        assertEquals(OK, status("setpendingchangecount", 2, json("{hasError:true}")));
        Harness.await(() -> feedCount.getVisibility() == View.VISIBLE && pending.getVisibility() == View.VISIBLE);
        assertEquals("3", feedCount.getText().toString());
        // the badge sits on the Feed button's corner
        View feedButton = app.activity.findViewById(R.id.feed_button);
        // The badge's right edge lines up with the Feed button's right edge.
        Harness.await(() -> feedButton.getRight() > 0 && feedCount.getRight() == feedButton.getRight());
        // drawn over the button, even a pressed one; the button keeps a readable word at a count of 0
        feedButton.setPressed(true);
        Harness.idle();
        // The badge's z stays above the button's even while the button is pressed.
        assertTrue(feedCount.getZ() > feedButton.getZ());
        feedButton.setPressed(false);
        assertEquals(OK, status("setfeedcount", 0));
        // A count of 0 hides the badge.
        Harness.await(() -> feedCount.getVisibility() == View.GONE);
        assertShowsFeed((TextView) feedButton);
        assertEquals(OK, status("setfeedcount", 3));
        assertEquals("No network", ((TextView) app.activity.findViewById(R.id.offlinebar_text)).getText().toString());

        View searchButton = searchButton();
        float density = app.activity.getResources().getDisplayMetrics().density;
        assertEquals(OK, status("showsearch", json("{width:60, height:40, bottom:10}")));
        Harness.await(() -> searchButton.getVisibility() == View.VISIBLE);
        // The 60 is multiplied by the display density and truncated to whole pixels.
        assertEquals((int) (60 * density), searchButton.getLayoutParams().width);
        assertEquals(OK, status("updateriskbanner", json("{height:40}")));
        View banner = app.activity.findViewById(R.id.risk_banner_space);
        Harness.await(() -> banner.getLayoutParams().height == (int) (40 * density));
        // The banner gets a top margin of 15 dp, also scaled by density.
        assertEquals((int) (15 * density), ((RelativeLayout.LayoutParams) banner.getLayoutParams()).topMargin);

        // Buttons and event names are parallel arrays: the button at index i must raise the event
        // names[i] with target MainMap.
        int[] buttons = {R.id.back_to_location_button, R.id.feed_button, R.id.settings_button, R.id.map_layers_button,
                R.id.make_report_button, R.id.offline_report_button};
        String[] names = {"BackToLocation", "OpenFeed", "OpenSettings", "SidePanel", "MakeReport", "OpenOfflineReports"};
        for (int i = 0; i < buttons.length; i++) {
            app.activity.findViewById(buttons[i]).performClick();
            assertEquals("MainMap", events.event(names[i]).getString("target"));
        }
        searchButton.performClick();
        events.event("Search");
        // Search also moves the camera back onto the last fix at -41.3.
        Harness.await(() -> map.getCameraPosition().target.getLatitude() == -41.3);

        assertEquals(OK, status("hidesearch"));
        assertEquals(OK, status("reset"));
        assertEquals(OK, status("setfeedcount", 0));
        assertEquals(OK, status("setpendingchangecount", 0));
        // hidesearch, reset and the two zero counts together leave the search button, the badge
        // and the pending layout all hidden.
        Harness.await(() -> searchButton.getVisibility() == View.GONE && feedCount.getVisibility() == View.GONE && pending.getVisibility() == View.GONE);
        assertShowsFeed((TextView) feedButton);
    }

    @Test
    public void recreatedTheMapAndItsOverlayComeBackAsTheyWere() throws Exception {
        start(false);
        assertEquals(OK, status("show"));
        assertEquals(OK, status("setup", json("{workingOffline:'No network', serverMaintenance:'Server down'}")));
        assertEquals(OK, status("setfeedcount", 3));
        Harness.await(() -> ((TextView) app.activity.findViewById(R.id.feed_count)).getText().toString().equals("3"));
        server.setStatus(599);
        // Maintenance is switched on while the server is failing, so the offline bar should show
        // the maintenance text.
        app.exec("networkconnection", "changestate", json("{state_name:'maintenance', is_state_enabled:true}"));
        Harness.await(() -> AppState.getInstance().isInMaintenance());
        try {
            // Recreation builds a new activity, and the checks below read its views, not the old
            // ones.
            CordovaActivity recreated = app.controller.recreate().get();
            Harness.pageLoaded(recreated);
            Harness.idle();
            assertEquals(View.VISIBLE, recreated.findViewById(R.id.mapview).getVisibility());
            assertEquals("3", ((TextView) recreated.findViewById(R.id.feed_count)).getText().toString());
            // Map visibility, the feed count and the maintenance text all come back after
            // recreation.
            assertEquals("Server down", ((TextView) recreated.findViewById(R.id.offlinebar_text)).getText().toString());
        } finally {
            server.setStatus(200);
            // AppState is a shared instance that outlives the test, so maintenance is switched off
            // here along with the server status, whatever the checks did.
            AppState.getInstance().setState(AppState.State.MAINTENANCE, false, app.activity);
        }
    }

    private static void assertShowsFeed(TextView button) {
        // the code clears the text, so the word stands as the hint, coloured like the text
        assertEquals("", button.getText().toString());
        assertEquals("Feed", String.valueOf(button.getHint()));
        // Hint and text share one colour, so the hint does not look greyed out.
        assertEquals(button.getCurrentTextColor(), button.getCurrentHintTextColor());
    }

    @Test
    public void mapCallsMissingAKeyOrWithNothingToAnswerGiveTheErrorResult() throws Exception {
        start(false);
        // moveto without a longitude is refused.
        assertEquals(ERROR, status("moveto", json("{latitude:51.5}")));
        // Nothing is highlighted yet, so there is no shape to answer with.
        assertEquals(ERROR, status("gethighlightedshape"));
        // This marker lacks a title, which the marker in the first test had.
        assertEquals(ERROR, status("addmarker", array("[{subtitle:31, coordinate:{latitude:1, longitude:2}, channel_id:1}]")));
        // Each call from here lacks a required key or has a wrong type. They are removemarker
        // without a subtitle, a channel that is not a number, setup without serverMaintenance, a
        // count that is not a number, and hasError that is not a boolean. Then come showsearch,
        // updateriskbanner and setmapfollowmode without their options.
        assertEquals(ERROR, status("removemarker", array("[{title:'no id'}]")));
        assertEquals(ERROR, status("removechannel", array("['two']")));
        assertEquals(ERROR, status("setup", json("{workingOffline:'No network'}")));
        assertEquals(ERROR, status("setfeedcount", "many"));
        assertEquals(ERROR, status("setpendingchangecount", 1, json("{hasError:'perhaps'}")));
        assertEquals(ERROR, status("showsearch"));
        assertEquals(ERROR, status("updateriskbanner", json("{}")));
        assertEquals(ERROR, app.exec("mainmap", "setmapfollowmode").result().getStatus());
        // None of the refused calls left a marker on the map.
        assertTrue(map.getMarkers().isEmpty());
    }
}
