/*
 * Stand-in for the app's one API server (the real back end is not available here). It replaces the
 * server behind servers[0] of app.setup (legacy Volley calls under api/v4) and behind the Ktor
 * client's ServerConfig (/api/v<version>/). Plain JDK HttpServer, state in memory; shapes come
 * from stubs/server/shapes.wkt. Start alone from the project root:
 *   java -cp ~/.m2/repository/com/google/code/gson/gson/2.8.6/gson-2.8.6.jar \
 *        stubs/server/stubs/server/StubServer.java [port] [shapes file]
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves a JSON API from memory on a loopback port, with every request going through one
 * synchronized handler. The handler collapses repeated slashes, answers with the set status unless
 * it is 200 (a 202 still serves paths other than non-API ones, shapes and report_searches pages),
 * and dispatches on the path after /api/v<n>/. Tasks and reports can be created, read, updated and
 * deleted, and shapes are filtered by distance. A tiles call registers grid cells that a later
 * reports/search must name; each search's id indexes a stored id list that report_searches/{id}
 * pages through by Range. Any RuntimeException becomes 400.
 */
public class StubServer {
    private static final Pattern API = Pattern.compile("/api/v\\d+/([^?]+).*");
    /** An innermost WKT coordinate list. */
    private static final Pattern GROUP = Pattern.compile("\\(([^()]*)\\)");
    private static final Pattern RANGE = Pattern.compile("=\\s*(\\d+)-(\\d+)");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS][XXX][XX]");
    /** Channel of a report that names none. */
    private static final int DEFAULT_CHANNEL = 1;

    private final HttpServer http;
    /** id, normal colour, highlight colour, WKT. */
    private final List<String[]> shapes = new ArrayList<>();
    private final Map<String, JsonObject> tasks = new LinkedHashMap<>();
    private final Map<String, JsonObject> reports = new LinkedHashMap<>();
    private final List<JsonElement> tracedContacts = new ArrayList<>();
    private final List<JsonElement> deviceInfoLogs = new ArrayList<>();
    private final Map<String, JsonObject> locations = new HashMap<>();
    /** Tile uuid to latitude, longitude, scale. */
    private final Map<String, double[]> tiles = new HashMap<>();
    /** Report ids matching each search; the search id is the index. */
    private final List<List<String>> searches = new ArrayList<>();
    private int nextReportId = 1;
    private volatile int status = 200;

    private StubServer(int port, Path shapesFile) throws IOException {
        for (String line : Files.readAllLines(shapesFile)) {
            if (!line.isBlank() && !line.startsWith("#")) shapes.add(line.split("\\|", 4));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/server/shapes.wkt"));
        System.out.println("Stand-in server at " + s.url());
    }

    /** Starts on a free loopback port with stubs/server/shapes.wkt (relative to the project root). */
    public static StubServer start() throws IOException {
        return new StubServer(0, Paths.get("stubs/server/shapes.wkt"));
    }

    public String url() { return "http://127.0.0.1:" + port(); }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** 200, 599 (maintenance) or 410 (force upgrade) for every request; 202 (not ready) for the probe, shapes and report pages. */
    public void setStatus(int code) { status = code; }

    public synchronized List<JsonObject> tasks() { return copy(tasks.values()); }

    public synchronized List<JsonObject> reports() { return copy(reports.values()); }

    /** The contacts of every traced_contacts body, in order. */
    public synchronized List<JsonElement> tracedContacts() { return new ArrayList<>(tracedContacts); }

    /** Every device_info_logs body as received. */
    public synchronized List<JsonElement> deviceInfoLogs() { return new ArrayList<>(deviceInfoLogs); }

    /** latitude, longitude and the key=value parts of the last X-Geolocation of an installation. */
    public synchronized JsonObject lastLocation(String installationId) { return locations.get(installationId); }

    private static List<JsonObject> copy(Iterable<JsonObject> items) {
        List<JsonObject> l = new ArrayList<>();
        items.forEach(o -> l.add(o.deepCopy()));
        return l;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            Matcher m = API.matcher(ex.getRequestURI().getPath().replaceAll("/+", "/"));
            String rest = m.matches() ? m.group(1) : null;
            boolean waits = rest == null || rest.equals("shapes") || rest.startsWith("report_searches/");
            if (rest == null || status != 200 && (status != 202 || waits)) {
                send(ex, status, null, null);
                return;
            }
            Map<String, String> q = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            // Ktor callers put "?fields=…" into the path, so a second '?' may follow.
            for (String p : raw == null ? new String[0] : raw.replace('?', '&').split("&")) {
                int i = p.indexOf('=');
                if (i > 0) q.put(decode(p.substring(0, i)), decode(p.substring(i + 1)));
            }
            String method = ex.getRequestMethod();
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement body = text.isBlank() ? null : JsonParser.parseString(text);
            String[] seg = rest.split("/");
            if (rest.equals("shapes")) {
                send(ex, 200, page(shapes(q), ex), null);
            } else if (rest.equals("tiles")) {
                send(ex, 200, tiles(q), null);
            } else if (rest.equals("reports/search")) {
                JsonObject o = new JsonObject();
                o.addProperty("id", search(q));
                send(ex, 200, o, null);
            } else if (seg[0].equals("report_searches") && seg.length == 2) {
                int id = Integer.parseInt(seg[1]);
                if (id >= searches.size()) send(ex, 404, null, null);
                else send(ex, 200, page(basicData(searches.get(id)), ex), null);
            } else if (rest.equals("clients") && method.equals("HEAD")) {
                send(ex, client(ex) ? 200 : 400, null, null);
            } else if (rest.equals("traced_contacts") && method.equals("POST")) {
                JsonArray a = body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
                if (body.isJsonObject()) {
                    body.getAsJsonObject().entrySet().forEach(e -> { if (e.getValue().isJsonArray()) a.addAll(e.getValue().getAsJsonArray()); });
                }
                a.forEach(tracedContacts::add);
                send(ex, 201, body, null);
            } else if (rest.equals("device_info_logs") && method.equals("POST")) {
                deviceInfoLogs.add(body.deepCopy());
                send(ex, 201, body, null);
            } else if ((seg[0].equals("tasks") || seg[0].equals("reports")) && seg.length <= 2) {
                crud(ex, seg[0].equals("reports"), seg.length == 2 ? seg[1] : null, method, body);
            } else {
                send(ex, 404, null, null);
            }
        } catch (RuntimeException e) {
            send(ex, 400, null, null);
        }
    }

    /** Tasks are keyed by the uuid the client sends, reports by an id given here. */
    private void crud(HttpExchange ex, boolean report, String key, String method, JsonElement body) throws IOException {
        Map<String, JsonObject> items = report ? reports : tasks;
        String idField = report ? "id" : "uuid";
        if (key == null && method.equals("GET")) {
            JsonArray a = page(new ArrayList<>(items.values()), ex);
            send(ex, 200, a, etag(a));
        } else if (key == null && method.equals("POST")) {
            JsonObject o = body.getAsJsonObject();
            if (report) {
                o.addProperty("id", nextReportId++);
                if (!o.has("iso_created_at")) o.addProperty("iso_created_at", now());
                o.addProperty("updated_at", now());
            } else if (!o.has("uuid")) {
                o.addProperty("uuid", UUID.randomUUID().toString());
            }
            items.put(o.get(idField).getAsString(), o);
            send(ex, 201, o, etag(o));
        } else if (key == null || !items.containsKey(key)) {
            send(ex, 404, null, null);
        } else if (method.equals("GET")) {
            send(ex, 200, items.get(key), etag(items.get(key)));
        } else if (method.equals("PATCH") || method.equals("PUT")) {
            JsonObject o = items.get(key);
            body.getAsJsonObject().entrySet().forEach(e -> { if (!e.getKey().equals(idField)) o.add(e.getKey(), e.getValue()); });
            if (report) o.addProperty("updated_at", now());
            send(ex, 200, o, etag(o));
        } else if (method.equals("DELETE")) {
            items.remove(key);
            send(ex, 200, null, null);
        } else {
            send(ex, 405, null, null);
        }
    }

    /** Shapes within near_to_distance metres of near_wkt, nearest first; colours only if named in fields. */
    private List<JsonElement> shapes(Map<String, String> q) {
        double[] p = coordinates(q.get("near_wkt")).get(0);
        double max = Double.parseDouble(q.get("near_to_distance"));
        List<String> fields = Arrays.asList(q.getOrDefault("fields", "").split(","));
        Map<JsonObject, Double> near = new LinkedHashMap<>();
        for (String[] s : shapes) {
            double d = distance(p[0], p[1], s[3]);
            if (d > max) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", Integer.parseInt(s[0]));
            o.addProperty("geom", s[3]);
            if (fields.contains("normal_color")) o.addProperty("normal_color", s[1]);
            if (fields.contains("highlight_color")) o.addProperty("highlight_color", s[2]);
            near.put(o, d);
        }
        List<JsonElement> l = new ArrayList<>(near.keySet());
        l.sort((a, b) -> Double.compare(near.get(a), near.get(b)));
        return l;
    }

    /** Metres from (lng, lat) to the geometry: 0 inside a polygon, else to the nearest vertex or edge. */
    private static double distance(double lng, double lat, String wkt) {
        double mx = Math.toRadians(1) * 6371000 * Math.cos(Math.toRadians(lat)), my = Math.toRadians(1) * 6371000;
        double best = Double.MAX_VALUE;
        boolean inside = false;
        Matcher g = GROUP.matcher(wkt);
        while (g.find()) {
            List<double[]> c = coordinates("(" + g.group(1) + ")");
            for (int i = 0; i < c.size(); i++) {
                double[] a = c.get(i), b = c.get(Math.min(i + 1, c.size() - 1));
                double ax = (a[0] - lng) * mx, ay = (a[1] - lat) * my, bx = (b[0] - lng) * mx, by = (b[1] - lat) * my;
                double len = (bx - ax) * (bx - ax) + (by - ay) * (by - ay);
                double t = len == 0 ? 0 : Math.max(0, Math.min(1, -(ax * (bx - ax) + ay * (by - ay)) / len));
                best = Math.min(best, Math.hypot(ax + t * (bx - ax), ay + t * (by - ay)));
                if ((ay > 0) != (by > 0) && ax + (0 - ay) * (bx - ax) / (by - ay) > 0) inside = !inside;
            }
        }
        return inside && wkt.toUpperCase(Locale.US).contains("POLYGON") ? 0 : best;
    }

    /** Every longitude/latitude pair of a WKT text. */
    private static List<double[]> coordinates(String wkt) {
        List<double[]> l = new ArrayList<>();
        Matcher g = GROUP.matcher(wkt);
        while (g.find()) {
            for (String pair : g.group(1).split(",")) {
                String[] xy = pair.trim().split("\\s+");
                l.add(new double[]{Double.parseDouble(xy[0]), Double.parseDouble(xy[1])});
            }
        }
        return l;
    }

    /** The grid cells of size scale (degrees, aligned on multiples of it) that cover the bounds of area. */
    private JsonArray tiles(Map<String, String> q) {
        double s = Double.parseDouble(q.get("scale"));
        double minX = 180, maxX = -180, minY = 90, maxY = -90;
        for (double[] c : coordinates(q.get("area"))) {
            minX = Math.min(minX, c[0]); maxX = Math.max(maxX, c[0]);
            minY = Math.min(minY, c[1]); maxY = Math.max(maxY, c[1]);
        }
        JsonArray a = new JsonArray();
        long i0 = (long) Math.floor(minY / s), j0 = (long) Math.floor(minX / s);
        for (long i = i0; i <= Math.max(i0, (long) Math.ceil(maxY / s) - 1); i++) {
            for (long j = j0; j <= Math.max(j0, (long) Math.ceil(maxX / s) - 1); j++) {
                double lat = i * s, lng = j * s;
                String uuid = UUID.nameUUIDFromBytes((s + "/" + i + "/" + j).getBytes(StandardCharsets.UTF_8)).toString();
                tiles.put(uuid, new double[]{lat, lng, s});
                JsonObject t = new JsonObject();
                t.addProperty("uuid", uuid);
                t.addProperty("area", String.format(Locale.US, "POLYGON ((%s %s, %s %s, %s %s, %s %s, %s %s))",
                        lng, lat, lng + s, lat, lng + s, lat + s, lng, lat + s, lng, lat));
                t.addProperty("latitude", lat);
                t.addProperty("longitude", lng);
                t.addProperty("scale", s);
                a.add(t);
            }
        }
        return a;
    }

    /** Keeps the ids of the reports in the tile matching channels, appearance and updated_after; returns the search id. */
    private int search(Map<String, String> q) {
        double[] tile = tiles.get(q.get("filter[tile_id]"));
        if (tile == null) throw new IllegalArgumentException("unknown tile");
        List<Integer> channels = new ArrayList<>();
        JsonParser.parseString(q.get("filter[channels]")).getAsJsonArray().forEach(c -> channels.add(c.getAsInt()));
        String after = q.get("filter[updated_after]");
        List<String> ids = new ArrayList<>();
        reports.forEach((id, r) -> {
            double[] ll = latLng(r);
            if (ll != null && ll[0] >= tile[0] && ll[0] < tile[0] + tile[2] && ll[1] >= tile[1] && ll[1] < tile[1] + tile[2]
                    && channels.contains(channel(r))
                    && appearance(r).equalsIgnoreCase(q.get("filter[appearance]"))
                    && (after == null || OffsetDateTime.parse(r.get("updated_at").getAsString(), TIME)
                            .isAfter(OffsetDateTime.parse(after, TIME)))) {
                ids.add(id);
            }
        });
        searches.add(ids);
        return searches.size() - 1;
    }

    private List<JsonElement> basicData(List<String> ids) {
        List<JsonElement> l = new ArrayList<>();
        for (String id : ids) {
            JsonObject r = reports.get(id);
            if (r == null) continue;
            double[] ll = latLng(r);
            JsonObject b = new JsonObject();
            b.addProperty("id", r.get("id").getAsInt());
            b.addProperty("latitude", ll[0]);
            b.addProperty("longitude", ll[1]);
            b.addProperty("cache_key", "reports/" + id + "-" + r.get("updated_at").getAsString());
            b.addProperty("pin", r.has("pin") ? r.get("pin").getAsString() : appearance(r));
            b.addProperty("channel_id", channel(r));
            b.addProperty("appearance", appearance(r));
            l.add(b);
        }
        return l;
    }

    /** Latitude and longitude of a report's location (latitude/longitude, lat/lng/lon or GeoJSON coordinates), or null. */
    private static double[] latLng(JsonObject r) {
        if (!r.has("location") || !r.get("location").isJsonObject()) return null;
        JsonObject l = r.getAsJsonObject("location");
        if (l.has("coordinates")) {
            JsonArray c = l.getAsJsonArray("coordinates");
            return new double[]{c.get(1).getAsDouble(), c.get(0).getAsDouble()};
        }
        JsonElement lat = l.has("latitude") ? l.get("latitude") : l.get("lat");
        JsonElement lng = l.has("longitude") ? l.get("longitude") : l.has("lng") ? l.get("lng") : l.get("lon");
        return lat == null || lng == null ? null : new double[]{lat.getAsDouble(), lng.getAsDouble()};
    }

    private static int channel(JsonObject r) {
        return r.has("channel_id") ? r.get("channel_id").getAsInt() : DEFAULT_CHANNEL;
    }

    /** The report's appearance, else loud for a hazard and normal otherwise. */
    private static String appearance(JsonObject r) {
        if (r.has("appearance")) return r.get("appearance").getAsString();
        return r.has("is_hazard") && r.get("is_hazard").getAsBoolean() ? "loud" : "normal";
    }

    /** X-Geolocation is "lat,lng,key=value,…"; a part without '=' continues the previous value (decimal comma). */
    private boolean client(HttpExchange ex) {
        String installation = ex.getRequestHeaders().getFirst("X-InstallationID");
        String geo = ex.getRequestHeaders().getFirst("X-Geolocation");
        if (installation == null || geo == null) return false;
        String[] parts = geo.split(",");
        JsonObject o = new JsonObject();
        o.addProperty("latitude", Double.parseDouble(parts[0]));
        o.addProperty("longitude", Double.parseDouble(parts[1]));
        String last = null;
        for (int i = 2; i < parts.length; i++) {
            int e = parts[i].indexOf('=');
            if (e > 0) o.addProperty(last = parts[i].substring(0, e), parts[i].substring(e + 1));
            else if (last != null) o.addProperty(last, o.get(last).getAsString() + "," + parts[i]);
        }
        locations.put(installation, o);
        return true;
    }

    /** The Range header's inclusive a-b slice of all, or all without one. */
    private static JsonArray page(List<? extends JsonElement> all, HttpExchange ex) {
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = RANGE.matcher(range == null ? "" : range);
        boolean ranged = m.find();
        int from = ranged ? Integer.parseInt(m.group(1)) : 0;
        int to = ranged ? Integer.parseInt(m.group(2)) : all.size() - 1;
        JsonArray a = new JsonArray();
        for (int i = from; i <= to && i < all.size(); i++) a.add(all.get(i));
        return a;
    }

    private static String etag(JsonElement e) {
        return "\"" + Integer.toHexString(e.toString().hashCode()) + "\"";
    }

    private static String now() {
        return OffsetDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"));
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** no-cache keeps Volley from caching pages that share a URL (report_searches/{id} with different ranges). */
    private static void send(HttpExchange ex, int code, JsonElement json, String etag) throws IOException {
        byte[] b = json == null ? null : json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        if (etag != null) ex.getResponseHeaders().set("ETag", etag);
        if (b != null) ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b == null ? -1 : b.length);
        if (b != null) ex.getResponseBody().write(b);
        ex.close();
    }
}
