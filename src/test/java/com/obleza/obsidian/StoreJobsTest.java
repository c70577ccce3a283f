/*
 * Drives the task and report jobs end to end under Robolectric. Calls go in through the Harness or
 * the public API objects, land in the Room database and reach a StubServer over HTTP, and each
 * check polls both sides until they agree. Every test begins from start(), with a fresh server and
 * a signed-in session, and the server is stopped after it. signIn and io are static because
 * ContactTracingTest reuses them. Syncs either run on their own and are awaited, or are forced
 * through synchronize, which blocks until each has finished.
 */
package com.obleza.obsidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obleza.obsidian.store.ObsidianDbRepository;
import com.obleza.obsidian.store.resources.Credentials;
import com.obleza.obsidian.store.resources.ObsidianReport;
import com.obleza.obsidian.store.resources.ObsidianTask;
import com.obleza.obsidian.store.resources.ServerConfig;
import com.solvelia.apilib.android.api.ObleZaCredentials;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.apache.cordova.Harness;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** Tasks and reports stored, synced with the server stand-in and read back; credentials. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

    /**
     * Every task created or updated here gives this same client_created_at.
     */
    static final String CREATED = "2026-03-01T09:00:00.000+00:00";
    private StubServer server;
    private Harness app;
    private ObsidianDbRepository repo;

    /** Runs off the main thread, where Room allows database calls, and waits for the answer. */
    static <T> T io(Callable<T> call) {
        // supplyAsync runs the call on a pool thread, and join blocks the test thread until it
        // returns.
        return CompletableFuture.supplyAsync(() -> {
            try {
                return call.call();
            } catch (Exception e) {
                // Checked exceptions are wrapped so the supplier can throw them; join then
                // rethrows inside a CompletionException and the test fails.
                throw new AssertionError(e);
            }
        }).join();
    }

    /**
     * Starts the app on the server, stores the session and the other items (key, value, …) as the web
     * app does and signs in; waits until the store has what sign-in hands it.
     */
    static Harness signIn(StubServer server, String clientUuid, String... items) throws Exception {
        Harness app = new Harness();
        // The same random token is stored in the session model and sent with signin, and the wait
        // below only ends once the stored credentials carry it.
        String token = UUID.randomUUID().toString();
        // Setup names the StubServer's url as the app's only server, which the port check in the
        // wait below relies on.
        app.exec("app", "setup", new JSONObject("{brand:'safety', appId:'a1', appVersion:'2.10.5', appBuild:'7', shape:{}, map:{}}")
                .put("servers", new JSONArray().put(server.url()))).result();
        app.exec("datastore", "setitem", new JSONObject().put("key", "session.model").put("value", new JSONObject()
                .put("installation_id", "i1").put("team_id", 7).put("auth_token", token).put("client_uuid", clientUuid).toString())).result();
        // Items are read as key, value pairs, so their count must be even: ContactTracingTest's
        // four items become two stored keys, while with an odd count items[i + 1] runs past the
        // end and throws.
        for (int i = 0; i < items.length; i += 2) {
            app.exec("datastore", "setitem", new JSONObject().put("key", items[i]).put("value", items[i + 1])).result();
        }
        app.exec("login", "signin", new JSONObject("{Identifier:'u1', FirstName:'Ann', LastName:'Lee', Email:'a@x.org', ClientID:'c1', TeamID:7}")
                .put("AuthToken", token).put("ClientUuid", clientUuid)).result();
        ObsidianDbRepository repo = ObsidianDbRepository.getInstance(app.activity);
        // Both rows can still be null while sign-in is writing them, hence the null checks before
        // the token and port are compared.
        Harness.await(() -> io(() -> {
            Credentials c = repo.getDb().credentialsDao().getCredentialsSync();
            ServerConfig s = repo.getDb().serverConfigDao().getServerConfig();
            return c != null && c.getApiKey().equals(token) && s != null && s.getPort() == server.port();
        }));
        return app;
    }

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        app = signIn(server, "5afe0000-0000-4000-8000-000000000001");
        repo = ObsidianDbRepository.getInstance(app.activity);
    }

    @After
    public void stop() {
        server.stop();
    }

    private ObsidianTask task(String uuid) {
        return io(() -> repo.getDb().taskDao().getTaskSync(uuid));
    }

    /** Stored and sent: the sync replaces the row (delete, then insert), so it may be missing a moment. */
    private boolean synced(String uuid, Predicate<ObsidianTask> and) {
        ObsidianTask t = task(uuid);
        // A null row and a set pending flag both read as not yet synced, so await simply polls
        // again.
        return t != null && !t.getLocal_changes_pending() && and.test(t);
    }

    private JsonObject remoteTask(String uuid) {
        // Returns null once the server no longer lists the uuid, which is how deletion is checked.
        return server.tasks().stream().filter(t -> t.get("uuid").getAsString().equals(uuid)).findFirst().orElse(null);
    }

    /** What another user does: a POST of the JSON to the server's API. */
    static void post(StubServer server, String path, JSONObject body) throws Exception {
        // The request goes straight to the server, so the app learns of the item only through a
        // later sync or index.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/v4/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(201, c.getResponseCode());
    }

    @Test
    public void tasksAreStoredSyncedAndReadBack() throws Exception {
        String a = UUID.randomUUID().toString(), b = UUID.randomUUID().toString(), assigned = UUID.randomUUID().toString();
        // The event call is left open, and its results collect every event the app sends for the
        // rest of the test.
        Harness.Call events = app.exec("event", "setup");
        post(server, "tasks", new JSONObject().put("uuid", assigned).put("title", "Check hydrant").put("client_created_at", CREATED));
        for (String uuid : new String[]{a, b}) {
            app.exec("tasks", "create", new JSONObject().put("uuid", uuid).put("title", "Fence").put("client_created_at", CREATED)).result();
        }
        // Waits for both local tasks to be on the server and back in the store with no pending
        // changes.
        Harness.await(() -> remoteTask(a) != null && remoteTask(b) != null && synced(a, t -> true) && synced(b, t -> true));

        // The index answer is not awaited here; what it fetched shows up as a TasksUpdated event
        // naming the task made on the server.
        app.exec("tasks", "index");
        Harness.await(() -> events.results.stream().anyMatch(r -> r.getMessage().contains("TasksUpdated") && r.getMessage().contains(assigned)));
        Harness.Call get = app.exec("tasks", "get", new JSONObject().put("uuid", assigned));
        assertEquals("Check hydrant", new JSONObject(get.result().getMessage()).getString("title"));

        app.exec("tasks", "update", new JSONObject().put("uuid", a).put("title", "Fence mended").put("client_created_at", CREATED)).result();
        Harness.await(() -> remoteTask(a).get("title").getAsString().equals("Fence mended") && synced(a, t -> true));
        app.exec("tasks", "markcomplete", new JSONObject().put("uuid", a)).result();
        Harness.await(() -> synced(a, t -> t.getCompleted_at() != null) && !remoteTask(a).get("completed_at").isJsonNull());
        app.exec("tasks", "markincomplete", new JSONObject().put("uuid", a)).result();
        // isJsonNull needs completed_at present on the server as a JSON null, since Gson's get
        // returns null for a key that is absent.
        Harness.await(() -> synced(a, t -> t.getCompleted_at() == null) && remoteTask(a).get("completed_at").isJsonNull());
        app.exec("tasks", "delete", new JSONObject().put("uuid", b));
        Harness.await(() -> remoteTask(b) == null && task(b) == null);
        Harness.Call pending = app.exec("tasks", "getpendingsync");
        // An empty JSON array means no task still waits to be sent.
        assertEquals("[]", pending.result().getMessage());

        // a task made while the activity is stopped reaches none of the calls answered, and its index once it is back
        app.controller.pause().stop();
        String c = UUID.randomUUID().toString();
        app.exec("tasks", "create", new JSONObject().put("uuid", c).put("title", "Gate").put("client_created_at", CREATED)).result();
        Harness.await(() -> remoteTask(c) != null && synced(c, t -> true));
        assertTrue(events.results.stream().noneMatch(r -> r.getMessage().contains(c)));
        // get and getpendingsync each still hold only the one answer they gave before the stop.
        assertEquals(1, get.results.size());
        assertEquals(1, pending.results.size());
        app.controller.start().resume();
        Harness.await(() -> events.results.stream().anyMatch(r -> r.getMessage().contains(c)));
    }

    /** The LiveData's value once it holds what is wanted; observed as an app screen would. */
    static <T> T value(LiveData<T> live, Predicate<T> wanted) {
        // An empty observer makes the LiveData active, as an app screen would; without one, a
        // LiveData that loads on activation would keep a null value.
        live.observeForever(v -> { });
        Harness.await(() -> live.getValue() != null && wanted.test(live.getValue()));
        return live.getValue();
    }

    static ObsidianReport report(String json) {
        // Gson's fromJson on a string parses leniently, so the single-quoted, unquoted-key JSON in
        // these tests is accepted.
        return new Gson().fromJson(json, ObsidianReport.class);
    }

    private JsonObject remoteReport(String title) {
        return server.reports().stream().filter(r -> r.get("title").getAsString().equals(title)).findFirst().orElse(null);
    }

    @Test
    public void reportsAreStoredSyncedAndReadBackThroughThePublicApi() throws Exception {
        ReportManager reports = Obsidian.Companion.getInstance(app.activity).Reports();
        post(server, "reports", new JSONObject("{title:'Flooded road', user_id:9}"));
        // runBlocking's block receives the scope and a continuation, and passing that continuation
        // as done lets Java call the suspending synchronize and wait for it. It runs through io so
        // it stays off the main thread.
        io(() -> BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> reports.ReportSync().synchronize(done)));
        LiveData<List<ObsidianReport>> all = reports.readAll();
        value(all, l -> l.stream().anyMatch(r -> "Flooded road".equals(r.getTitle())));

        // The report starts with local id -1 and a pending CREATE; the Callable form needs the
        // return null.
        io(() -> { reports.create(report("{id:-1, title:'Broken fence', user_id:5, local_changes_pending:true, requested_action:'CREATE'}")); return null; });
        Harness.await(() -> remoteReport("Broken fence") != null);
        // The id the server gave the report is used for all later checks.
        int id = remoteReport("Broken fence").get("id").getAsInt();
        // the local id gives way to the server's
        value(all, l -> l.size() == 2 && l.stream().anyMatch(r -> r.getId() == id && !r.getLocal_changes_pending()));
        // Only the report of user 5 is expected here, because the other report belongs to user 9.
        assertEquals("Broken fence", value(reports.readUserReports(5), l -> l.size() == 1).get(0).getTitle());
        int other = remoteReport("Flooded road").get("id").getAsInt();
        assertEquals(9, (int) value(reports.readOne(other), r -> true).getUser_id());

        io(() -> { reports.update(report("{title:'Fence mended', local_changes_pending:true, requested_action:'UPDATE', id:" + id + "}")); return null; });
        Harness.await(() -> remoteReport("Fence mended") != null);
        value(all, l -> l.stream().anyMatch(r -> "Fence mended".equals(r.getTitle()) && !r.getLocal_changes_pending()));

        io(() -> { reports.delete(report("{id:" + id + "}")); return null; });
        // After the delete only the Flooded road report is left on the server.
        Harness.await(() -> server.reports().size() == 1);
        value(all, l -> l.size() == 1 && l.get(0).getId() == other);
    }

    @Test
    public void authStoresTheCredentialsTheSyncsSignWith() {
        ObsidianApi api = Obsidian.Companion.getInstance(app.activity);
        ObleZaCredentials credentials = new ObleZaCredentials("k2", "i2", "a2", "8", "5afe0000-0000-4000-8000-000000000002");
        io(() -> { api.auth(credentials); return null; });
        // Both syncs read back the very credentials handed to auth, compared with equals.
        assertEquals(credentials, io(() -> api.Tasks().TaskSync().getCredentialProvider().getCredentials()));
        assertEquals(credentials, io(() -> api.Reports().ReportSync().getCredentialProvider().getCredentials()));
    }

    private static void synchronize(ObsidianApi api) {
        // The task sync runs to completion first, then the report sync.
        io(() -> BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> api.Tasks().TaskSync().synchronize(done)));
        io(() -> BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> api.Reports().ReportSync().synchronize(done)));
    }

    /** A failed send keeps the change pending through a sync; once the server answers it goes out once. */
    @Test
    public void changesMadeWhileTheServerIsDownStayPendingAndGoOutOnce() throws Exception {
        ObsidianApi api = Obsidian.Companion.getInstance(app.activity);
        String a = UUID.randomUUID().toString();
        // From here the server is set to answer 599, which is outside the 2xx range treated as
        // success.
        server.setStatus(599);
        app.exec("tasks", "create", new JSONObject().put("uuid", a).put("title", "Ladder").put("client_created_at", CREATED)).result();
        // The task is stored locally even though it cannot be sent.
        Harness.await(() -> task(a) != null);
        io(() -> { api.Reports().create(report("{id:-2, title:'Loose cable', local_changes_pending:true, requested_action:'CREATE'}")); return null; });
        synchronize(api);
        // After a sync against the failing server, the task is still listed as pending and the
        // report still carries its pending flag.
        assertTrue(app.exec("tasks", "getpendingsync").result().getMessage().contains(a));
        assertTrue(io(() -> repo.getDb().reportDao().getReportSync(-2)).getLocal_changes_pending());

        server.setStatus(200);
        // Two syncs run in a row; the counts of one task and one report on the server show that
        // the second sync sends nothing again.
        synchronize(api);
        synchronize(api);
        assertEquals(1, server.tasks().size());
        assertEquals(1, server.reports().size());
        assertEquals("[]", app.exec("tasks", "getpendingsync").result().getMessage());
        // The row kept under local id -2 is gone once the report has been uploaded.
        assertNull(io(() -> repo.getDb().reportDao().getReportSync(-2)));
    }
}
