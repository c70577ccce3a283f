/*
 * Runs the app's plugin jobs through the bridge, as the web layer calls them, and checks three
 * things: the answers, the events sent on the event channel, and the effects on the device. Those
 * effects cover the stored user and server config, request headers, alarms, location updates,
 * network state, files in the data path, add-on dialogs and the signature pad. Each test builds
 * its own Harness. Tests that need a server start a local stub server and pass its URL to the app
 * setup job before any job that talks to the server. The static helpers filter events by name,
 * poll with a deadline and run Room reads off the main thread.
 */
package com.solvelia.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.obleza.obsidian.store.ObsidianDatabase;
import com.obleza.obsidian.store.ObsidianDbRepository;
import com.obleza.obsidian.store.resources.ServerConfig;
import com.solvelia.android.library.inappaddon.InAppAddonAPI;
import com.solvelia.android.library.inappaddon.InAppAddonDialog;
import com.solvelia.android.library.info.UserInfo;
import com.solvelia.android.library.net.AppState;
import com.solvelia.android.library.net.requests.RequestHelper;
import com.solvelia.android.library.utils.BackGroundThreadExecutor;
import com.solvelia.android.library.views.SignatureDrawView;
import com.solvelia.obleza.TMReportDownloaderService;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.apache.cordova.Harness;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import solvelia.com.library.android.cordova.R;
import stubs.server.StubServer;

/** The plugin jobs, each called as the JavaScript bridge calls them. */
@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest {

    /**
     * getStatus answers an ordinal int, so the expected statuses are kept as ordinals.
     */
    private static final int OK = PluginResult.Status.OK.ordinal();
    private static final int ERROR = PluginResult.Status.ERROR.ordinal();
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;

    private static JSONObject json(String s) throws Exception {
        return new JSONObject(s);
    }

    /** Every event of that name the call received so far, in order. */
    private static List<String> events(Harness.Call call, String name) {
        List<String> found = new ArrayList<>();
        for (PluginResult r : call.results) {
            // Only JSON messages are considered, and the name is matched as text in the serialized
            // message, so results of other types on the same call are skipped.
            if (r.getMessageType() == PluginResult.MESSAGE_TYPE_JSON && r.getMessage().contains("\"name\":\"" + name + "\"")) {
                found.add(r.getMessage());
            }
        }
        return found;
    }

    private static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // Uses the wall clock and a deadline the caller chooses. Each turn runs Harness.idle and
        // then sleeps 20 ms, and the assertion fails with "timed out" once the deadline has
        // passed.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Harness.idle();
            Thread.sleep(20);
        }
    }

    /** Room refuses the main thread. */
    private static <T> T offMain(Callable<T> read) {
        try {
            // Submits the read to a fresh single-thread executor and blocks on get(). Any failure,
            // including one thrown by Room, is rethrown as an AssertionError so the test fails.
            return Executors.newSingleThreadExecutor().submit(read).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Harness.Call eventChannel(Harness app) {
        Harness.Call events = app.exec("event", "setup");
        // The setup's answer is read before returning, so jobs run afterwards find the channel in
        // place.
        events.result();
        return events;
    }

    private static void appSetup(Harness app, String server) throws Exception {
        // Configures a single server. The sign-in test later waits until the stored config's port
        // equals the stub's port, which comes from this URL.
        assertEquals(OK, app.exec("app", "setup", json("{brand:'safety', appId:'a1', servers:['" + server + "'],"
                + " appVersion:'2.10.5', appBuild:'7', shape:{}, map:{}}")).result().getStatus());
    }

    @Test
    public void signInStoresTheUserForTheRequestsAndSignOutDeletesIt() throws Exception {
        StubServer server = StubServer.start();
        Harness app = new Harness();
        appSetup(app, server.url());
        // the web app keeps its session in the store; sign-in hands it on with the server config
        app.exec("datastore", "setitem", json("{key:'session.model', value:\"{installation_id:'c1', auth_token:'tok1',"
                + " team_id:42, client_uuid:'uuid-1'}\"}")).result();
        // AuthToken, ClientID and TeamID are the values the request headers are checked against
        // below.
        JSONObject user = json("{Identifier:'u1', FirstName:'Ann', LastName:'Lee', Email:'ann@x.org',"
                + " AuthToken:'tok1', ClientID:'c1', ClientUuid:'uuid-1', TeamID:42}");
        assertEquals(OK, app.exec("login", "signin", user).result().getStatus());
        // The user may be stored only after sign-in answers, so the test waits for it.
        Harness.await(() -> UserInfo.getCurrentUserInfo(app.activity) != null);
        ObsidianDatabase store = ObsidianDbRepository.getInstance(app.activity).getDb();
        // the config of an earlier run may still be stored until this sign-in replaces it
        Harness.await(() -> { ServerConfig config = offMain(() -> store.serverConfigDao().getServerConfig());
            return config != null && config.getPort() == server.port(); });
        // Credentials are also read off the main thread, and the API key is the auth token given
        // at sign-in.
        assertEquals("tok1", offMain(() -> store.credentialsDao().getCredentialsSync()).getApiKey());
        AlarmManager alarms = (AlarmManager) app.activity.getSystemService(Context.ALARM_SERVICE);
        // Sign-in schedules an alarm whose pending intent starts the report downloader service;
        // the saved intent's component names it.
        assertEquals(TMReportDownloaderService.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
        Map<String, String> headers = RequestHelper.getDefaultHeaders(app.activity);
        // Headers are built from the signed-in user: the token as "Token token=<token>", the
        // installation id from ClientID and the team from TeamID.
        assertEquals("Token token=tok1", headers.get("Authorization"));
        assertEquals("c1", headers.get("X-InstallationID"));
        assertEquals("42", headers.get("X-TeamID"));
        NotificationManager notifications = (NotificationManager) app.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel(app.activity.getString(R.string.default_notification_channel_id)));

        // team 0 is no team; the signed-in user is current as soon as sign-in answers
        CountDownLatch busy = new CountDownLatch(1);
        // Parks a task on the background executor until the latch opens, so the header read below
        // is taken while that executor is still busy.
        BackGroundThreadExecutor.getInstance().execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(OK, app.exec("login", "signin", user.put("TeamID", 0)).result().getStatus());
        // Read before countDown: with a team of 0, the team header must already be absent when
        // sign-in answers.
        String team = RequestHelper.getDefaultHeaders(app.activity).get("X-TeamID");
        busy.countDown();
        assertNull(team);
        // After the latch opens, the header must stay absent once the background work has run.
        Harness.await(() -> RequestHelper.getDefaultHeaders(app.activity).get("X-TeamID") == null);
        user.remove("AuthToken");
        // Without AuthToken the sign-in is refused.
        assertEquals(ERROR, app.exec("login", "signin", user).result().getStatus());

        assertEquals(OK, app.exec("login", "signout").result().getStatus());
        // Sign-out removes the stored user, and with it the Authorization header.
        Harness.await(() -> UserInfo.getCurrentUserInfo(app.activity) == null);
        assertNull(RequestHelper.getDefaultHeaders(app.activity).get("Authorization"));
        server.stop();
    }

    @Test
    public void singleSignOnAnswersTheCodeOfTheRedirectOrThatItWasCancelled() throws Exception {
        Harness app = new Harness();
        Harness.Call signOn = app.exec("auth", "ssosignin", json("{authorize_uri:'https://login.example/authorize?client_id=c1'}"));
        // ssoDialog waits until the sign-on fragment is added under its tag, then returns it.
        SingleSingOnFragment dialog = ssoDialog(app);
        WebView page = dialog.getView().findViewById(R.id.webview);
        // The authorize URI is loaded with its own client_id kept and with a redirect_uri and a
        // nonce added.
        Uri asked = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals("c1", asked.getQueryParameter("client_id"));
        assertEquals("msauth.com.solvelia.obleza://auth", asked.getQueryParameter("redirect_uri"));

        // A resource load at the redirect URI delivers the code. %2B decodes to '+', so the
        // answer's code is "abc+1".
        shadowOf(page).getWebViewClient().onLoadResource(page, "msauth.com.solvelia.obleza://auth?code=abc%2B1&state=s");
        JSONObject answer = new JSONObject(signOn.result().getMessage());
        assertEquals("abc+1", answer.getString("code"));
        // The nonce returned is the one sent in the authorize URL.
        assertEquals(asked.getQueryParameter("nonce"), answer.getString("nonce"));
        Harness.idle();
        // After answering, the fragment is removed and the call holds exactly one result.
        assertNull(app.activity.getFragmentManager().findFragmentByTag("dialgo"));
        assertEquals(1, signOn.results.size());

        Harness.Call cancelled = app.exec("auth", "ssosignin", json("{authorize_uri:'https://login.example/authorize?client_id=c1'}"));
        // Cancelling the dialog answers the call with an error whose message is "cancelled".
        ssoDialog(app).getDialog().cancel();
        Harness.idle();
        assertEquals(ERROR, cancelled.result().getStatus());
        assertEquals("cancelled", cancelled.result().getStrMessage());
    }

    @Test
    public void singleSignOnAnswersOnceWhenThePageNavigatesToTheRedirect() throws Exception {
        Harness app = new Harness();
        Harness.Call signOn = app.exec("auth", "ssosignin", json("{authorize_uri:'https://login.example/authorize?client_id=c1'}"));
        WebView page = ssoDialog(app).getView().findViewById(R.id.webview);
        String redirect = "msauth.com.solvelia.obleza://auth?code=abc&state=s";
        // as the web view does: a navigation its client lets through loads, and so does its resource
        if (!shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, navigation(redirect))) {
            // Whether or not the client overrides the navigation, the call must be answered once,
            // not once per path.
            shadowOf(page).getWebViewClient().onLoadResource(page, redirect);
        }
        Harness.idle();
        assertEquals(1, signOn.results.size());
    }

    private static WebResourceRequest navigation(String url) {
        // A main-frame GET redirect with no gesture and no headers, as a navigation to the
        // redirect URI is reported.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return true; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    private static SingleSingOnFragment ssoDialog(Harness app) {
        Harness.await(() -> app.activity.getFragmentManager().findFragmentByTag("dialgo") != null);
        return (SingleSingOnFragment) app.activity.getFragmentManager().findFragmentByTag("dialgo");
    }

    @Test
    public void locationSetupReportsThePermissionDeniedThenGrantedAndTheFix() throws Exception {
        Harness app = new Harness();
        Harness.Call events = eventChannel(app);
        JSONObject defaults = json("{defaultLocation:{latitude:-33.92, longitude:18.42}, defaultZoom:12}");
        // The permission is not granted at first, so setup answers and the first PermissionChange
        // event reports false.
        assertEquals(OK, app.exec("location", "setup", defaults).result().getStatus());
        assertFalse(events.event("PermissionChange").getBoolean("data"));

        // the user grants the permission that onCreate and the setup asked for
        shadowOf(app.activity.getApplication()).grantPermissions(FINE);
        // The grant arrives with request code 0, and a second PermissionChange event then reports
        // true.
        app.activity.onRequestPermissionsResult(0, new String[]{FINE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(new JSONObject(events(events, "PermissionChange").get(1)).getBoolean("data"));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-33.9);
        fix.setLongitude(18.4);
        fix.setAccuracy(5);
        fix.setTime(1000);
        // A simulated GPS fix; its accuracy and provider are carried into the Update event's data.
        shadowOf((LocationManager) app.activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // the fix reaches JS by itself in the run that granted the permission
        Harness.await(() -> !events(events, "Update").isEmpty());
        // Setup runs again after the fix has reached JS, and the Update event still holds the
        // fix's values.
        assertEquals(OK, app.exec("location", "setup", defaults).result().getStatus());
        JSONObject update = events.event("Update").getJSONObject("data");
        assertEquals(-33.9, update.getDouble("latitude"), 1e-9);
        assertEquals(18.4, update.getDouble("longitude"), 1e-9);
        assertEquals(5, update.getDouble("accuracy"), 1e-9);
        assertEquals("gps", update.getString("provider"));

        defaults.remove("defaultZoom");
        // The same setup without defaultZoom is refused.
        assertEquals(ERROR, app.exec("location", "setup", defaults).result().getStatus());
    }

    @Test
    public void aLocationDenialAfterTheExplanationIsAnsweredAndAnInterruptedRequestEnds() throws Exception {
        Harness app = new Harness();
        // the start's request is answered, so it brings up the location manager
        app.activity.onRequestPermissionsResult(1, new String[]{FINE}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial with request code 1 still brings up the location manager.
        assertNotNull(app.activity.getLocationManager());
        // the system answers an interrupted request with empty arrays
        app.activity.onRequestPermissionsResult(0, new String[0], new int[0]);
    }

    @Test
    public void grantedAtStartTheLocationManagerFollowsTheFixes() throws Exception {
        // Granted before the Harness builds the activity, so the start already finds the
        // permission given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        Harness app = new Harness();
        Harness.Call events = eventChannel(app);
        LocationManager locations = (LocationManager) app.activity.getSystemService(Context.LOCATION_SERVICE);
        for (int latitude : new int[]{10, 20}) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(latitude);
            fix.setLongitude(30);
            // The fix time and the elapsed-realtime stamp both grow with latitude, so the fix at
            // 20 is newer than the one at 10 by either clock.
            fix.setTime(latitude * 1000L);
            fix.setElapsedRealtimeNanos(latitude * 1_000_000_000L);
            shadowOf(locations).simulateLocation(fix);
        }
        // The trailing comma makes the match exact, so latitude 10 is not matched by 100 or 10.5.
        Harness.await(() -> events(events, "Update").toString().contains("\"latitude\":20,"));
        // The first fix was reported too, and ahead of the second.
        assertTrue(events(events, "Update").get(0).contains("\"latitude\":10,"));
    }

    @Test
    public void checkServiceAnswersWhetherLocationIsOnAndFollowsTheChange() throws Exception {
        Harness app = new Harness();
        LocationManager locations = (LocationManager) app.activity.getSystemService(Context.LOCATION_SERVICE);
        JSONArray texts = new JSONArray().put("Location is off").put("Turn it on?").put("Settings").put("Not now");
        // Texts for the dialog shown when location is off; the first is its title, as checked
        // below.
        Harness.Call check = app.call("checkService", texts);
        assertTrue(check.accepted);
        // Location is on at the start, so the first result is "true".
        assertEquals("true", check.result().getMessage());

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setLocationEnabled(false);
        app.activity.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        // Switching GPS and location off and broadcasting the providers change gives the same call
        // a second result, "false", so the call stays open for further changes.
        assertEquals("false", check.result(1).getMessage());

        // checkAgain reaches the callback that checkService kept and asks the user again
        assertTrue(app.call("checkAgain", texts).accepted);
        // While location is off, checkAgain shows the alert titled with the first text.
        Harness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Location is off", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.call("checkAgain", texts);
        // With location on again, checkAgain gives the kept call a third result, "true".
        assertEquals("true", check.result(2).getMessage());
        // An action this plugin does not handle is not accepted.
        assertFalse(app.call("checkNothing", texts).accepted);
    }

    @Test
    public void permissionCheckAnswersForEachCapability() throws Exception {
        Harness app = new Harness();
        // Location follows the fine location permission.
        assertEquals("false", app.exec("permission", "check", "Location").result().getMessage());
        shadowOf(app.activity.getApplication()).grantPermissions(FINE);
        assertEquals("true", app.exec("permission", "check", "Location").result().getMessage());

        NotificationManager notifications = (NotificationManager) app.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications count as enabled until they are switched off.
        assertEquals("true", app.exec("permission", "check", "PushNotification").result().getMessage());
        shadowOf(notifications).setNotificationsEnabled(false);
        assertEquals("false", app.exec("permission", "check", "PushNotification").result().getMessage());

        assertEquals("true", app.exec("permission", "check", "Bluetooth").result().getMessage());
        // Bluetooth is reported available only while the adapter is supported; the static shadow
        // setting is put back afterwards.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertEquals("false", app.exec("permission", "check", "Bluetooth").result().getMessage());
        ShadowBluetoothAdapter.setIsBluetoothSupported(true);

        // a capability it does not know is reported available
        assertEquals("true", app.exec("permission", "check", "Camera").result().getMessage());
    }

    @Test
    public void networkStateFollowsConnectivityAndTheServerProbe() throws Exception {
        StubServer server = StubServer.start();
        Harness app = new Harness();
        appSetup(app, server.url());
        Harness.Call events = eventChannel(app);
        assertEquals(OK, app.exec("networkconnection", "setup").result().getStatus());
        // After setup, with connectivity present, the app is not offline.
        assertFalse(AppState.getInstance().isOffline());

        ConnectivityManager connectivity = (ConnectivityManager) app.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The first pass marks Wi-Fi and mobile disconnected and the second marks them connected.
        // Each pass broadcasts the change and runs pending work, giving one offline event per
        // pass.
        for (boolean on : new boolean[]{false, true}) {
            for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
                shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
            }
            app.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Harness.idle();
        }
        List<String> offline = events(events, "OnStateChange");
        // The first pass enables the offline state and the second disables it; afterwards Wi-Fi
        // counts as connected.
        assertTrue(offline.get(0).contains("{\"state_name\":\"offline\",\"is_state_enabled\":true}"));
        assertTrue(offline.get(1).contains("{\"state_name\":\"offline\",\"is_state_enabled\":false}"));
        assertTrue(app.activity.isWifiMode());

        // maintenance stays while the server answers 599, and ends once it answers well
        server.setStatus(599);
        app.exec("networkconnection", "changestate", json("{state_name:'maintenance', is_state_enabled:true}"));
        app.exec("networkconnection", "changestate", json("{state_name:'POORCONNECTIVITY', is_state_enabled:'true'}"));
        waitFor(() -> AppState.getInstance().isInMaintenance(), 5000);
        // This is longer than the 10 s before the first probe, so at least one probe has met the
        // 599.
        Thread.sleep(11_000);
        assertTrue(AppState.getInstance().isInMaintenance());
        server.setStatus(200);
        // Once the stub answers 200, a later probe ends maintenance and the server counts as
        // available again.
        waitFor(() -> AppState.getInstance().isServerAvailable(), 15_000);
        assertEquals(6, events(events, "OnStateChange").size());

        // Force-upgrade makes the server unavailable while it is on, and available again once it
        // is turned off.
        assertEquals(OK, app.exec("networkconnection", "changestate", json("{state_name:'forceupgrade', is_state_enabled:true}")).result().getStatus());
        waitFor(() -> !AppState.getInstance().isServerAvailable(), 5000);
        app.exec("networkconnection", "changestate", json("{state_name:'forceupgrade', is_state_enabled:false}"));
        waitFor(() -> AppState.getInstance().isServerAvailable(), 5000);
        // an unknown state changes nothing and is an error, as is a missing field
        assertEquals(ERROR, app.exec("networkconnection", "changestate", json("{state_name:'storm', is_state_enabled:true}")).result().getStatus());
        assertEquals(ERROR, app.exec("networkconnection", "changestate", json("{state_name:'offline'}")).result().getStatus());
        // The refused calls left the server available.
        assertTrue(AppState.getInstance().isServerAvailable());
        server.stop();
    }

    @Test
    public void theServerProbeGivesUpOnAServerThatNeverAnswers() throws Exception {
        // connections are taken into the backlog and never answered
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Harness app = new Harness();
            // The only configured server is the silent socket, so every probe goes there. The 45 s
            // wait covers the 10 s delay plus the 20 s timeout, with room to spare.
            appSetup(app, "http://127.0.0.1:" + silent.getLocalPort());
            app.exec("networkconnection", "changestate", json("{state_name:'maintenance', is_state_enabled:true}"));
            // the probe starts after 10 s and times out 20 s later, and polling goes on
            waitFor(() -> ShadowLog.getLogsForTag("Raygun").stream().anyMatch(l -> l.msg.contains("SocketTimeoutException")), 45_000);
            // Maintenance is turned off before the try block closes the socket.
            app.exec("networkconnection", "changestate", json("{state_name:'maintenance', is_state_enabled:false}"));
        }
    }

    @Test
    public void filesMoveIntoTheDataPathAreListedAndRemoved() throws Exception {
        Harness app = new Harness();
        File data = app.activity.getFilesDir();
        // Counted first because the data directory may already hold files; at the end the count
        // must be back to this.
        int before = dataFiles(app).length();
        // The data path is the file URI of the files directory with a trailing slash.
        assertEquals(Uri.fromFile(data) + "/", new JSONObject(app.exec("files", "getdatapath").result().getMessage()).getString("path"));

        List<String> moved = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File photo = new File(app.activity.getCacheDir(), name);
            Files.write(photo.toPath(), name.getBytes());
            // The source is given as a file URI, and the answer names the new file in the data
            // path.
            PluginResult result = app.exec("files", "movefiletodatapath", json("{url:'" + Uri.fromFile(photo) + "'}")).result();
            moved.add(new JSONObject(result.getMessage()).getString("name"));
            // The file is moved: the cache copy is gone and its content sits in the data path
            // under the returned name.
            assertFalse(photo.exists());
            assertEquals(name, new String(Files.readAllBytes(new File(data, moved.get(moved.size() - 1)).toPath())));
        }
        // The stored name ends with the original name after an underscore, as in "..._b.jpg".
        assertTrue(moved.get(1).endsWith("_b.jpg"));
        // A source that does not exist is an error.
        assertEquals(ERROR, app.exec("files", "movefiletodatapath", json("{url:'file:///no/such.jpg'}")).result().getStatus());
        JSONArray listed = dataFiles(app);
        assertEquals(before + 2, listed.length());
        assertTrue(listed.toString().contains(moved.get(0)) && listed.toString().contains(moved.get(1)));

        assertEquals(OK, app.exec("files", "removefilefromdatapath", json("{name:'" + moved.get(0) + "'}")).result().getStatus());
        assertFalse(new File(data, moved.get(0)).exists());
        File outside = new File(data.getParentFile(), "keep.txt");
        Files.write(outside.toPath(), new byte[]{1});
        // A name that climbs out of the data path is refused, and the file outside stays.
        assertEquals(ERROR, app.exec("files", "removefilefromdatapath", json("{name:'../keep.txt'}")).result().getStatus());
        assertTrue(outside.exists());

        String second = new File(data, moved.get(1)).getPath();
        // removefile takes a full path rather than a name, and removing the same file a second
        // time fails.
        assertEquals(OK, app.exec("files", "removefile", second).result().getStatus());
        assertEquals(ERROR, app.exec("files", "removefile", second).result().getStatus());
        assertEquals(before, dataFiles(app).length());
    }

    private static JSONArray dataFiles(Harness app) throws Exception {
        return new JSONObject(app.exec("files", "getdatafiles").result().getMessage()).getJSONArray("files");
    }

    @Test
    public void anAddonOpensTalksBothWaysAndCloses() throws Exception {
        Harness app = new Harness();
        Harness.Call events = eventChannel(app);
        // The add-on path is relative to the inappaddons folder of the bundled www assets, as the
        // loaded URL below shows.
        assertEquals(OK, app.exec("inappaddon", "launchaddon", "survey/index.html").result().getStatus());
        Harness.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InAppAddonDialog && dialog.isShowing());
        WebView page = dialog.findViewById(6);
        assertEquals("file:///android_asset/www/inappaddons/survey/index.html", shadowOf(page).getLastLoadedUrl());

        // The page talks to the app through the JavaScript interface registered under this name.
        InAppAddonAPI addon = (InAppAddonAPI) shadowOf(page).getJavascriptInterface("ObleZaAddon");
        // A valid event is answered with error false and forwarded on the event channel; text that
        // is not JSON is answered with error true.
        assertFalse(new JSONObject(addon.sendEvent("{\"kind\":\"ready\"}")).getBoolean("error"));
        assertTrue(addon.sendEvent("not json").startsWith("{\"error\": true"));
        // The forwarded data is the event's JSON as a string, with a numeric uuid added.
        JSONObject sent = new JSONObject(events.event("AddonEvent").getString("data"));
        assertEquals("ready", sent.getString("kind"));

        // The reply carries that uuid. The page receives the action, callback id and data as one
        // evaluated script call to its handler.
        String message = json("{action:'reply', callbackId:'cb1', data:{ok:1}}").put("uuid", sent.getInt("uuid")).toString();
        assertEquals(OK, app.exec("inappaddon", "sendaddonmessage", message).result().getStatus());
        Harness.idle();
        assertEquals("ObleZaJSLib.handleAppMessage(\"reply\",\"cb1\",{\"ok\":1});", shadowOf(page).getLastEvaluatedJavascript());
        // A message holding only an action is refused.
        assertEquals(ERROR, app.exec("inappaddon", "sendaddonmessage", "{action:'reply'}").result().getStatus());

        addon.close();
        Harness.idle();
        // Closing first loads about:blank, and the dialog is dismissed only after that page
        // finishes loading.
        assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theSignaturePadShowsTakesStrokesAndGivesTheirImage() throws Exception {
        Harness app = new Harness();
        app.exec("signaturecanvas", "show", json("{placeholder:'Sign here'}"));
        // The pad is added asynchronously, so the test waits for its view.
        Harness.await(() -> app.activity.findViewById(R.id.signature_draw_view) != null);
        SignatureDrawView pad = app.activity.findViewById(R.id.signature_draw_view);
        TextView placeholder = app.activity.findViewById(R.id.draw_placeholder);
        assertEquals("Sign here", placeholder.getText().toString());
        // Before the pad is activated and stroked there is no image, so getimage fails.
        assertEquals(ERROR, app.exec("signaturecanvas", "getimage").result().getStatus());

        app.exec("signaturecanvas", "activate");
        View canvas = (View) pad.getParent();
        // Activating raises the pad's container above the web view so it gets the touches;
        // deactivating lowers it below again.
        Harness.await(() -> canvas.getZ() > app.activity.getWebView().getZ());
        stroke(pad, 10, 10, 50, 40);
        // Start and end are equal, so stroke sends only down and up: a dot at 30, 70.
        stroke(pad, 30, 70, 30, 70);
        // The placeholder is hidden once the pad has strokes.
        assertEquals(View.INVISIBLE, placeholder.getVisibility());
        String path = app.exec("signaturecanvas", "getimage").result().getStrMessage();
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // Decodes only the bounds of the image saved at the returned path.
        BitmapFactory.decodeFile(path, size);
        // the strokes' bounds (10..50 x 10..71) with a stroke width of padding on each side
        assertEquals(40 + 2 * pad.strokeWidth, size.outWidth);
        assertEquals(61 + 2 * pad.strokeWidth, size.outHeight);

        app.exec("signaturecanvas", "deactivate");
        Harness.await(() -> canvas.getZ() < app.activity.getWebView().getZ());
        app.exec("signaturecanvas", "hide");
        Harness.await(() -> app.activity.findViewById(R.id.signature_draw_view) == null);
        // Hiding removes the pad, so getimage fails again.
        assertEquals(ERROR, app.exec("signaturecanvas", "getimage").result().getStatus());
        app.exec("signaturecanvas", "show", json("{placeholder:'Sign again'}"));
        Harness.await(() -> app.activity.findViewById(R.id.signature_draw_view) != null);
        assertEquals(View.VISIBLE, placeholder.getVisibility());
    }

    private static void stroke(View pad, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // A move is sent only when the end differs from the start, so equal points give a single
        // dot.
        if (x1 != x0 || y1 != y0) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
