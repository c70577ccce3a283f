/*
 * Robolectric tests that drive the app through the entry points the system would use: FCM
 * messages, boot and package broadcasts, service and job starts, alarms and geofence
 * PendingIntents. Each test seeds a signed-in user with signedIn and places the device with
 * deviceAt. It then checks the posted notifications, the events the JS side receives through a
 * Harness, the cached proximity state, and the requests that reach a StubServer. Work the app
 * queues on the shared BackGroundThreadExecutor is waited on with flush, and other asynchronous
 * results with Harness.await or Harness.idle. Static state that outlives a test, such as
 * lastDownloadTry and the default Locale, is reset or restored by the tests that touch it.
 */
package com.solvelia.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.solvelia.android.library.cache.TMDataProvider;
import com.solvelia.android.library.exceptions.ErrorTags;
import com.solvelia.android.library.exceptions.SolveLiaError;
import com.solvelia.android.library.info.AppInfo;
import com.solvelia.android.library.info.MapInfo;
import com.solvelia.android.library.info.ShapeInfo;
import com.solvelia.android.library.info.UserInfo;
import com.solvelia.android.library.proximityalerting.GeofenceData;
import com.solvelia.android.library.proximityalerting.ReportProximityState;
import com.solvelia.android.library.pushhandlers.PushHandlerService;
import com.solvelia.android.library.receivers.SolveliaGeofenceEventReceiver;
import com.solvelia.android.library.services.SolveliaIDService;
import com.solvelia.android.library.services.SolveliaReportDownloaderService;
import com.solvelia.android.library.utils.BackGroundThreadExecutor;
import com.solvelia.android.library.utils.ModuleUtils;
import com.solvelia.android.library.utils.TLog;
import com.solvelia.obleza.MainActivity;
import com.solvelia.obleza.TMBGJobIntentService;
import com.solvelia.obleza.TMBLocationUpdateService;
import com.solvelia.obleza.TMMessagingService;
import com.solvelia.obleza.TMReportDownloaderService;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.cordova.Harness;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import stubs.server.StubServer;

/** Push, proximity alerts, background location, report download, restarts, errors. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * getStatus() returns an int, so the expected status is held as the enum's ordinal.
     */
    private static final int OK = PluginResult.Status.OK.ordinal();
    /**
     * JUnit builds a new instance for each test, so these are looked up again each time from the
     * shared application.
     */
    private final Application ctx = RuntimeEnvironment.getApplication();
    private final NotificationManager notes = ctx.getSystemService(NotificationManager.class);

    @Test
    public void pushSetupSendsTheTokenAndTheLaunchNotificationIsReadOnce() throws Exception {
        // The launch intent carries the same two extras that a notification tap intent carries
        // (see the checks on tap below), so the activity starts as if it were opened from a
        // notification.
        Harness app = new Harness(Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)
                .putExtra("tms_data_extra", "{\"report_id\":\"31\",\"category\":\"state_change\"}")
                .putExtra("ca_launch_cause", 1)));
        // The event call stays open and collects every event pushed later, so it must be set up
        // before push setup if the Token event is to be caught.
        Harness.Call events = app.exec("event", "setup");
        // The token is stored before push setup so that setup finds it and reports it as the Token
        // event.
        storeToken("token-18");
        assertEquals(OK, app.exec("push", "setup").result().getStatus());
        assertEquals("token-18", events.event("Token").getString("data"));

        JSONObject launch = new JSONObject(app.exec("push", "getlaunchnotification").result().getMessage());
        assertEquals("state_change", launch.getString("category"));
        // The second read is checked only for its message type, which is still a string.
        assertEquals(PluginResult.MESSAGE_TYPE_STRING, app.exec("push", "getlaunchnotification").result().getMessageType());

        // A VIEW link delivered to the running activity replaces the launch data; the path
        // /reports/42 yields report_id 42.
        app.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://obleza.example/reports/42")));
        assertEquals("{\"report_id\":\"42\"}", app.exec("push", "getlaunchnotification").result().getMessage());
        // opened from a notification: an intent with no action
        app.controller.newIntent(new Intent().putExtra("type", "report").putExtra("report_id", "7"));
        // The extras type and report_id become the launch data as a JSON object.
        assertEquals("7", new JSONObject(app.exec("push", "getlaunchnotification").result().getMessage()).getString("report_id"));
        assertEquals(OK, app.exec("push", "clearlaunchnotification").result().getStatus());
    }

    @Test
    public void pushMessagesBecomeNotificationsAndNotificationEventsAndRefreshedTokensReachJs() throws Exception {
        Harness app = new Harness();
        Harness.Call events = app.exec("event", "setup");
        // The result of event setup is taken before any event is expected, so later results are
        // the events themselves.
        events.result();
        // sign-in creates the channel the notifications are posted on
        assertEquals(OK, app.exec("login", "signin", new JSONObject("{Identifier:'u7', FirstName:'Ann', LastName:'Lee',"
                + " Email:'ann@example.com', AuthToken:'token-7', ClientID:'client-7', ClientUuid:'uuid-7', TeamID:0}")).result().getStatus());
        // The channel with id "default" exists only after sign-in, and the push notifications
        // below are posted on it.
        assertEquals("Notifications", notes.getNotificationChannel("default").getName().toString());
        // Distances and bearings in the notification texts are measured from this last known fix
        // at (0, 0).
        deviceAt(0, 0);
        TMMessagingService fcm = Robolectric.setupService(TMMessagingService.class);

        // 1.1 km away at a bearing of 115°, which is South-East
        deliver(fcm, "report_id", "21", "category", "state_change", "channel", "Roads", "isnew", "true",
                "latitude", "-0.00423", "longitude", "0.00906", "notification_title", "t", "notification_body", "b");
        // isnew true gives "New report in" plus the channel name. The offsets are about 470 m
        // south and 1008 m east, which is about 1.1 km at a bearing near 115°.
        assertNotification(21, "New report in Roads", "1.1km South-East");
        deliver(fcm, "report_id", "22", "category", "state_change", "channel", "Roads", "isnew", "false",
                "latitude", "0.0225", "longitude", "0", "notification_title", "t", "notification_body", "b");
        // isnew false gives "Updated report in"; with a zero longitude offset the bearing is due
        // North.
        assertNotification(22, "Updated report in Roads", "2.4km North");

        // The gcm.n.* keys are FCM's notification keys, so the title and body come from them and
        // not from a data payload.
        deliver(fcm, "report_id", "23", "gcm.n.e", "1", "gcm.n.title", "Road closed", "gcm.n.body", "Main St");
        // The PendingIntent's saved intent is the one a tap would start.
        Intent tap = shadowOf(assertNotification(23, "Road closed", "Main St").contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("23", new JSONObject(tap.getStringExtra("tms_data_extra")).getString("report_id"));
        assertEquals(1, tap.getIntExtra("ca_launch_cause", 0));

        // An activation push with an action starts no service at all, not even the push handler,
        // so deliver is not used here because it would fail its check.
        fcm.onMessageReceived(message("action", "start", "type", "activateContactTracing"));
        assertNull(shadowOf(ctx).getNextStartedService());
        // A payload with none of the known keys still passes through the handler but posts
        // nothing, so only 21, 22 and 23 remain.
        deliver(fcm, "hello", "world");
        assertEquals(3, shadowOf(notes).size());

        // Pending broadcasts and events are delivered before the collected results are read.
        Harness.idle();
        List<String> pushed = new ArrayList<>();
        for (PluginResult r : events.results) {
            if (r.getMessage().contains("\"name\":\"Notification\"")) {
                // A Notification event whose data has no report_id is counted as "none".
                pushed.add(new JSONObject(r.getMessage()).getJSONObject("data").optString("report_id", "none"));
            }
        }
        // each notification is broadcast twice (with the notification and silently); the unknown one once
        Collections.sort(pushed);
        // Sorted so that the order of delivery does not matter: three notifications twice each
        // plus the unknown payload once makes seven.
        assertEquals(List.of("21", "21", "22", "22", "23", "23", "none"), pushed);
        // the payload is broadcast to this app alone
        assertEquals(7, shadowOf(ctx).getBroadcastIntents().stream().filter(i -> ctx.getPackageName().equals(i.getPackage())).count());
        // a type-only activation push is recognised; a push with an action and no type is handled
        fcm.onMessageReceived(message("type", "activateContactTracing"));
        assertNull(shadowOf(ctx).getNextStartedService());
        // deliver still asserts that the push handler was started for this push.
        deliver(fcm, "action", "open");
        // a data-only push whose payload carries the report id, title and body is shown
        deliver(fcm, "report_id", "24", "notification_title", "Road open", "notification_body", "Main St");
        assertNotification(24, "Road open", "Main St");

        // The new token is stored first, because the ID service reads the stored token rather than
        // the argument.
        storeToken("token-24");
        fcm.onNewToken("token-24");
        Intent idService = shadowOf(ctx).getNextStartedService();
        assertEquals(SolveliaIDService.class.getName(), idService.getComponent().getClassName());
        // Robolectric records service starts without running them, so the ID service is run by
        // hand with the intent it was started with.
        Robolectric.buildService(SolveliaIDService.class, idService).create().startCommand(0, 1);
        assertEquals("token-24", events.event("Token").getString("data"));
    }

    @Test
    public void reportsInTheBubbleAlertOnceInHalfAnHourAndDeletedReportsAreDropped() throws Exception {
        Harness app = new Harness();
        signedIn("http://127.0.0.1:1");
        deviceAt(10, 20);
        // Installing Play services and granting fine location lets the app register geofences.
        installPlayServices();
        shadowOf(ctx).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // Report 11 is 0.001° (about 111 m) north of the device, and report 12 is 0.01° (about 1.1
        // km) north.
        JSONArray markers = new JSONArray("[{subtitle:11, coordinate:{latitude:10.001, longitude:20}, title:'Flood', appearance:'loud', channel_id:5},"
                + "{subtitle:12, coordinate:{latitude:10.01, longitude:20}, title:'Fire', appearance:'loud', channel_id:5}]");
        assertEquals(OK, app.exec("mainmap", "addmarker", markers).result().getStatus());
        // 111 m is inside the 200 m bubble plus 50 m; 1.1 km is not
        assertNotification(11, "Report nearby", "You are near a report in Roads.");
        assertNull(shadowOf(notes).getNotification(12));
        // fenced on first sight as outside: the bubble plus twice the 10 m accuracy; the reload fences the entered one exactly
        assertEquals(270, fence(11).getRadius(), 0);
        assertEquals(OK, app.exec("push", "updateregisteredproximityalert").result().getStatus());
        // 200 + 50 = 250 for the report that was entered, while report 12 stays at 270.
        assertEquals(250, fence(11).getRadius(), 0);
        assertEquals(270, fence(12).getRadius(), 0);

        // Cleared so that the count below shows only what the geofence events post.
        notes.cancelAll();
        geofenceEvent(11, Geofence.GEOFENCE_TRANSITION_EXIT);
        // Report 11 already alerted within the half hour, so leaving and re-entering posts
        // nothing.
        geofenceEvent(11, Geofence.GEOFENCE_TRANSITION_ENTER);
        assertEquals(0, shadowOf(notes).size());
        // Report 12 has not alerted yet, so its first entry posts the alert.
        geofenceEvent(12, Geofence.GEOFENCE_TRANSITION_ENTER);
        assertNotification(12, "Report nearby", "You are near a report in Roads.");

        // Deleting report 11 drops its cached proximity state, and report 12's state is kept.
        assertEquals(OK, app.exec("mainmap", "deletereport", new JSONObject("{reportId:11, channelId:5}")).result().getStatus());
        assertNull(TMDataProvider.getCacheItem(ctx, "report_proximity_state.11"));
        assertNotNull(TMDataProvider.getCacheItem(ctx, "report_proximity_state.12"));
    }

    @Test
    public void backgroundLocationRunsInTheForegroundSchedulesItsJobAndUploadsFarMoves() throws Exception {
        StubServer server = StubServer.start();
        // The default locale is saved so the finally block can restore it after the German locale
        // is set below.
        Locale locale = Locale.getDefault();
        try {
            signedIn(server.url());
            ServiceController<TMBLocationUpdateService> started = Robolectric.buildService(TMBLocationUpdateService.class).create();
            started.startCommand(0, 1);
            // The service promotes itself to the foreground with notification id 1 and keeps
            // running.
            assertEquals(1, shadowOf(started.get()).getLastForegroundNotificationId());
            assertFalse(shadowOf(started.get()).isStoppedBySelf());
            // Job id 1 is the scheduled job, which targets TMBGJobIntentService.
            JobInfo job = ctx.getSystemService(JobScheduler.class).getPendingJob(1);
            assertEquals(TMBGJobIntentService.class.getName(), job.getService().getClassName());
            // The job reports no work still pending (false) and instead restarts the location
            // service, as the next check shows.
            assertFalse(Robolectric.setupService(TMBGJobIntentService.class).onStartJob(null));
            assertEquals(TMBLocationUpdateService.class.getName(), shadowOf(ctx).getNextStartedService().getComponent().getClassName());

            LocationCallback fused = fusedCallback(started.get());
            Locale.setDefault(Locale.GERMANY);  // a decimal comma
            fused.onLocationResult(LocationResult.create(List.of(fix(10, 20))));
            flush();
            assertEquals("fused", server.lastLocation("client-7").get("provider").getAsString());
            // Even under a decimal-comma locale the accuracy is sent with a dot and six decimals.
            assertEquals("10.000000", server.lastLocation("client-7").get("accuracy").getAsString());
            fused.onLocationResult(LocationResult.create(List.of(fix(10.005, 20))));  // 556 m: kept back
            flush();
            // The kept-back move leaves the last uploaded latitude at 10.
            assertEquals(10.0, server.lastLocation("client-7").get("latitude").getAsDouble(), 0);
            fused.onLocationResult(LocationResult.create(List.of(fix(10.02, 20))));   // 2.2 km: sent
            // The far move is awaited rather than flushed before the server's last location is
            // checked.
            Harness.await(() -> server.lastLocation("client-7").get("latitude").getAsDouble() == 10.02);
        } finally {
            Locale.setDefault(locale);
            server.stop();
        }
    }

    @Test
    public void aLocationUploadToAServerThatNeverAnswersFreesTheBackgroundThread() throws Exception {
        // connections are taken into the backlog and never answered
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Uploads go to the silent socket's port.
            signedIn("http://127.0.0.1:" + silent.getLocalPort());
            TMBLocationUpdateService service = Robolectric.buildService(TMBLocationUpdateService.class).create().get();
            // A single fix queues an upload on the background thread.
            fusedCallback(service).onLocationResult(LocationResult.create(List.of(fix(10, 20))));
            // the upload gives up after 20 s, and the shared background thread runs what comes next
            flush();
        }
    }

    /** The callback the service hands the fused location provider, which delivers fixes to it. */
    private static LocationCallback fusedCallback(TMBLocationUpdateService service) throws Exception {
        // The field is declared on the superclass of TMBLocationUpdateService, so it is looked up
        // there.
        Field field = service.getClass().getSuperclass().getDeclaredField("mLocationCallback");
        field.setAccessible(true);
        return (LocationCallback) field.get(service);
    }

    @Test
    public void reportDownloadHandsNearbyLoudReportsOfSelectedChannelsToProximityAlerts() throws Exception {
        StubServer server = StubServer.start();
        try {
            signedIn(server.url());
            deviceAt(10, 20);
            // as in a new process: no download tried yet (other tests' delayed attempts share this static)
            Field lastTry = SolveliaReportDownloaderService.class.getDeclaredField("lastDownloadTry");
            lastTry.setAccessible(true);
            // Date(0) lies far in the past, so any minimum gap since the last try has already
            // passed.
            lastTry.set(null, new Date(0));
            // The checks below expect these three reports to get ids 1, 2 and 3 in posting order.
            // Report 1 is about 111 m away on channel 5.
            post(server, "{location:{latitude:10.001, longitude:20}, channel_id:5, appearance:'loud'}");
            // Report 2 is about 1.1 km away, outside the 250 m alert range.
            post(server, "{location:{latitude:10.01, longitude:20}, channel_id:5, appearance:'loud'}");
            // Report 3 is nearby but on channel 6, which client.model does not select.
            post(server, "{location:{latitude:10.001, longitude:20}, channel_id:6, appearance:'loud'}");
            Thread.sleep(1000);  // the tiles' load time, kept in whole seconds, comes after the reports
            ModuleUtils.getInstance(ctx).startReportDownloadService(ctx);
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(ctx.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
            // The download repeats every 30 minutes.
            assertEquals(30 * 60 * 1000, alarm.interval);
            // The alarm's saved intent is used to run the downloader directly instead of waiting
            // for the alarm.
            Intent download = shadowOf(alarm.operation).getSavedIntent();
            Robolectric.buildService(TMReportDownloaderService.class, download).create().startCommand(0, 1);

            assertNotification(1, "Report nearby", "You are near a report in Roads.");
            Harness.await(() -> TMDataProvider.getCacheItem(ctx, "report_proximity_state.2") != null);
            // Report 2 is fenced and its state cached, but it posts no alert.
            assertNull(shadowOf(notes).getNotification(2));
            // Report 3 is never handed to proximity alerts because its channel is not selected.
            assertNull(TMDataProvider.getCacheItem(ctx, "report_proximity_state.3"));

            // sign-out forgets when the tiles were loaded, so after a new sign-in the same reports come again
            assertEquals(OK, new Harness().exec("login", "signout").result().getStatus());
            // Sign-out clears the cached proximity states in the background, so the test waits for
            // that.
            Harness.await(() -> TMDataProvider.getCacheItem(ctx, "report_proximity_state.1") == null);
            signedIn(server.url());
            lastTry.set(null, new Date(0));
            // Cleared so that the assertion below can only pass on a newly posted alert.
            notes.cancelAll();
            Robolectric.buildService(TMReportDownloaderService.class, download).create().startCommand(0, 1);
            assertNotification(1, "Report nearby", "You are near a report in Roads.");
        } finally {
            server.stop();
        }
    }

    @Test
    public void bootWithAUserAndPackageUpdatesRestartLocationDownloadsAndFences() throws Exception {
        // With no user stored, the boot broadcast must start nothing.
        UserInfo.deleteCurrentUserInfo(ctx);
        // The deletion runs on the background thread and finishes before the broadcast.
        flush();
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Harness.idle();
        flush();
        assertNull(shadowOf(ctx).getNextStartedService());

        signedIn("http://127.0.0.1:1");
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Harness.idle();
        flush();
        assertRestarted();
        // Boot also schedules the background location job again.
        assertNotNull(ctx.getSystemService(JobScheduler.class).getPendingJob(1));

        // A cached state for report 11 is what the package update fences again.
        ReportProximityState.createNew(11, 5, new LatLng(10.001, 20), ctx);
        // The log is cleared so the match below can come only from this broadcast.
        ShadowLog.clear();
        ctx.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        Harness.idle();
        assertRestarted();
        // an outside report is fenced at the 250 m bubble plus twice the 100 m accuracy assumed without a fix
        assertTrue(ShadowLog.getLogsForTag("GeoFenceManager").stream()
                .anyMatch(l -> l.msg.equals("Requested proximity alert for report 11 with radius 450.00")));
    }

    @Test
    public void errorsReachTheCrashReporterWithTheirTagsAndData() {
        IllegalStateException boom = new IllegalStateException("boom");
        TLog.e("PushJobsTest", boom);
        new SolveLiaError.Builder("Proximity", "no fence").addTags(ErrorTags.Location).addCustomData("report", "11").build().send();

        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("Raygun");
        // The last two Raygun log items are the two reports, in the order they were sent.
        ShadowLog.LogItem first = reports.get(reports.size() - 2);
        ShadowLog.LogItem second = reports.get(reports.size() - 1);
        // SolveliaApplication initialised the reporter with the app at start
        assertTrue(first.msg.startsWith("Report for com.solvelia.obleza"));
        assertSame(boom, first.throwable);
        assertTrue(first.msg.contains("TLog_Tag=PushJobsTest"));
        assertTrue(second.msg.contains("tags [Location]"));
        assertTrue(second.msg.contains("report=11"));
        assertTrue(second.msg.contains("TLog_Message=no fence"));
    }

    private void assertRestarted() {
        // getNextStartedService removes the intent it returns, so each call checks a fresh start.
        assertEquals(TMBLocationUpdateService.class.getName(), shadowOf(ctx).getNextStartedService().getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(ctx.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(TMReportDownloaderService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    private Notification assertNotification(int id, String title, String text) {
        // Notifications are posted asynchronously, so the test waits until the id appears before
        // reading it.
        Harness.await(() -> shadowOf(notes).getNotification(id) != null);
        Notification n = shadowOf(notes).getNotification(id);
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return n;
    }

    private static RemoteMessage message(String... keysAndValues) {
        Bundle b = new Bundle();
        // Arguments are read as key and value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            b.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new RemoteMessage(b);
    }

    /** The message as FCM hands it over, and the push handler service started as the system would. */
    private void deliver(TMMessagingService fcm, String... keysAndValues) {
        fcm.onMessageReceived(message(keysAndValues));
        Intent handler = shadowOf(ctx).getNextStartedService();
        assertEquals(PushHandlerService.class.getName(), handler.getComponent().getClassName());
        // The count taken before the handler runs lets the wait below detect a new notification.
        int before = shadowOf(notes).size();
        ServiceController<PushHandlerService> service = Robolectric.buildService(PushHandlerService.class, handler).create();
        service.startCommand(0, 1);
        // The handler either posts a notification or stops itself without one, and either outcome
        // ends the wait.
        Harness.await(() -> shadowOf(service.get()).isStoppedBySelf() || shadowOf(notes).size() > before);
    }

    /** The PendingIntent the app registered with Play services for a report's fence. */
    private PendingIntent fenceIntent(int reportId) {
        Intent registered = new Intent(SolveliaGeofenceEventReceiver.getActionName(ctx)).setClass(ctx, SolveliaGeofenceEventReceiver.class);
        // The report id is the request code; FLAG_NO_CREATE returns the existing PendingIntent, or
        // null if the app registered none for that report.
        return PendingIntent.getBroadcast(ctx, reportId, registered, PendingIntent.FLAG_NO_CREATE);
    }

    private GeofenceData fence(int reportId) {
        // The app's registered intent carries the fence as a string extra, which is parsed back to
        // read its radius.
        return GeofenceData.fromString(shadowOf(fenceIntent(reportId)).getSavedIntent().getStringExtra("geofence_data"));
    }

    /** A geofence transition as Play services sends it through the PendingIntent the app registered for the fence. */
    private void geofenceEvent(int reportId, int transition) throws Exception {
        // A fence of 250 m centred at (10, 20) with the single transition being sent.
        Geofence fence = new Geofence.Builder().setRequestId(String.valueOf(reportId)).setCircularRegion(10, 20, 250)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(transition).build();
        // The fence is serialised to bytes and placed in a list, the form the geofence list extra
        // takes.
        ArrayList<byte[]> fences = new ArrayList<>(List.of(SafeParcelableSerializer.serializeToBytes((SafeParcelable) fence)));
        fenceIntent(reportId).send(ctx, 0, new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences));
        // The broadcast to the receiver is delivered before the caller checks the result.
        Harness.idle();
    }

    /** Google Play services and the Play Store on the device, signed with the certificate the client library trusts. */
    private void installPlayServices() throws Exception {
        Field certs = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
        certs.setAccessible(true);
        Method bytes = Class.forName("com.google.android.gms.common.zze").getDeclaredMethod("getBytes");
        bytes.setAccessible(true);
        // The first entry of the client library's static certificate table becomes the signature
        // of both installed packages.
        Signature google = new Signature((byte[]) bytes.invoke(((Object[]) certs.get(null))[0]));
        for (String name : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo p = new PackageInfo();
            p.packageName = name;
            p.versionCode = 12451000;
            p.signatures = new Signature[]{google};
            p.applicationInfo = new ApplicationInfo();
            p.applicationInfo.packageName = name;
            p.applicationInfo.enabled = true;
            // Both packages are enabled and signed with that certificate.
            shadowOf(ctx.getPackageManager()).installPackage(p);
        }
    }

    /**
     * Starts Firebase's init provider, as the system does at process start (Robolectric creates providers only
     * when they are first queried), and puts a token where FirebaseInstanceId keeps it, as a registration
     * through Play services would.
     */
    private static void storeToken(String token) throws Exception {
        // Robolectric creates providers only when queried, so the init provider is set up
        // explicitly.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.solvelia.obleza.firebaseinitprovider");
        // Calling getInstance makes sure the static token store exists before it is searched.
        FirebaseInstanceId.getInstance();
        for (Field f : FirebaseInstanceId.class.getDeclaredFields()) {
            // Only static, non-primitive fields can hold the store object.
            if (!Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) continue;
            f.setAccessible(true);
            Object store = f.get(null);
            for (Field p : store == null ? new Field[0] : store.getClass().getDeclaredFields()) {
                if (p.getType() == SharedPreferences.class) {
                    p.setAccessible(true);
                    ((SharedPreferences) p.get(store)).edit().putString("|T|000000000000|*", token).commit();
                    // The token is written to the first SharedPreferences found, and the search
                    // stops there.
                    return;
                }
            }
        }
        // Reached only when no static field holds an object with a SharedPreferences field.
        throw new AssertionError("no token store");
    }

    private void signedIn(String server) {
        UserInfo.setCurrentUserInfo(new UserInfo("token-7", "client-7", "uuid-7", null), ctx);
        // The single server URL is where the app sends its requests: a StubServer, or an address
        // where nothing answers.
        AppInfo.setCurrentAppInfo(new AppInfo("safety", "a1", "2.10.5", "7", Collections.singletonList(server),
                new ShapeInfo(null, null, null, null), new MapInfo(null, null)), ctx);
        TMDataProvider.setCacheItem(ctx, "brandedApp", "{\"safety_app\":true}");
        // Only channel 5 is selected, which is why channel 6 reports are skipped.
        TMDataProvider.setCacheItem(ctx, "client.model", "{\"channels\":[5]}");
        TMDataProvider.setCacheItem(ctx, "r.channels", "{\"data\":[{\"id\":5,\"name\":\"Roads\"}]}");
        // 200 m is the bubble radius that the fence radii in the tests are built on.
        TMDataProvider.setCacheItem(ctx, "proximity.radius", "200");
        // The cache writes queued on the background thread finish before the test goes on.
        flush();
    }

    private static Location fix(double latitude, double longitude) {
        Location l = new Location("fused");
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        // An accuracy of 10 m feeds the 2 × accuracy term in the outside fence radius (270 = 250 +
        // 20).
        l.setAccuracy(10);
        // A current timestamp keeps the fix from looking stale.
        l.setTime(System.currentTimeMillis());
        return l;
    }

    private void deviceAt(double latitude, double longitude) {
        // Stored as the GPS provider's last known location, which the app reads as the device
        // position.
        shadowOf(ctx.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(latitude, longitude));
    }

    /** Waits until the background executor has run what was queued on it. */
    private static void flush() {
        AtomicBoolean done = new AtomicBoolean();
        // The marker runs only after the tasks queued before it, since they share the single
        // background thread.
        BackGroundThreadExecutor.getInstance().execute(() -> done.set(true));
        Harness.await(done::get);
    }

    private static void post(StubServer server, String report) throws Exception {
        // Reports are seeded on the stub server through its reports endpoint.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/v1/reports").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject(report).toString().getBytes(StandardCharsets.UTF_8));
        }
        // 201 confirms that the stub stored the report.
        assertEquals(201, c.getResponseCode());
    }
}
