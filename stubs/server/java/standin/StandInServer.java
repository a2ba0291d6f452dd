// Stand-in for the company's servers, written for this project: a small HTTP server on loopback
// that answers the app's Retrofit calls from an in-memory store.
package standin;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start with {@code StandInServer.start(0)} (any free port) and point the app at
 * {@link #baseUrl(String)}. Routes are "GROUP/Name"; add one with {@link #route} (needs
 * "Authorization: Bearer &lt;access token&gt;") or {@link #openRoute} (no token).
 */
public final class StandInServer {
    public static final String PM_SERVICES = "PM_SERVICES";
    public static final String NEW_URL_TRACKING = "NEW_URL_TRACKING";
    public static final String TRACKING_SERVICES = "TRACKING_SERVICES";
    public static final String LISTING_DATA = "LISTING_DATA";
    public static final String DOWNLOAD_FILE = "DOWNLOAD_FILE";
    private static final Map<String, String> PREFIXES = new LinkedHashMap<>();
    static {
        PREFIXES.put(PM_SERVICES, "/api/PMServices/");
        PREFIXES.put(NEW_URL_TRACKING, "/api/Tracking/");
        PREFIXES.put(TRACKING_SERVICES, "/TrackingService.svc/");
        PREFIXES.put(LISTING_DATA, "/Service.svc/");
        PREFIXES.put(DOWNLOAD_FILE, "/api/Report/");
    }
    public static final Path DEFAULT_DATA = Path.of("stubs", "server", "data.json");
    public static final Duration ACCESS_TOKEN_LIFETIME = Duration.ofMinutes(30);

    /** Gson for the store and for answers: plain field names, {@link Store.Internal} fields never sent. */
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .addSerializationExclusionStrategy(new ExclusionStrategy() {
                public boolean shouldSkipField(FieldAttributes f) { return f.getAnnotation(Store.Internal.class) != null; }
                public boolean shouldSkipClass(Class<?> c) { return false; }
            }).create();

    /** What a handler sees: the JSON body (null if none), the query parameters, the signed-in user (null on open routes). */
    public record Request(JsonElement body, Map<String, String> query, Store.User user) {
        public <T> T as(Class<T> type) { return body == null ? null : GSON.fromJson(body, type); }
        public JsonObject obj() { return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(); }
    }

    /** Return this from a handler for a status other than 200; body may be null. */
    public record Reply(int status, Object body) {}

    @FunctionalInterface
    public interface Handler { Object handle(Request r) throws Exception; }

    private record Route(Handler handler, boolean open) {}
    private record Access(String userName, long expiresAt) {}
    public record Tokens(String access, String refresh) {}

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Access> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, String> oldGuids = new HashMap<>();
    private final Store store;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private Clock clock = Clock.systemDefaultZone();

    private StandInServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    public static StandInServer start(int port) throws IOException { return start(port, DEFAULT_DATA); }

    public static StandInServer start(int port, Path dataFile) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StandInServer s = new StandInServer(http, Store.load(dataFile));
        Endpoints.register(s);
        OperationEndpoints.register(s);
        HardwareEndpoints.register(s);
        PmEndpoints.register(s);
        ListingEndpoints.register(s);
        TaskEndpoints.register(s);
        EnEndpoints.register(s);
        BackgroundEndpoints.register(s);
        PmDeviceEndpoints.register(s);
        http.createContext("/", s::serve);
        http.setExecutor(s.pool);
        http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() { return http.getAddress().getPort(); }

    /** e.g. "http://127.0.0.1:PORT/api/PMServices/" for PM_SERVICES. */
    public String baseUrl(String group) {
        String prefix = PREFIXES.get(group);
        if (prefix == null) throw new IllegalArgumentException("unknown group " + group);
        return "http://127.0.0.1:" + port() + prefix;
    }

    /** The live store; lock on this server while touching it from another thread. */
    public Store store() { return store; }

    public synchronized void route(String group, String name, Handler h) { add(group, name, h, false); }

    public synchronized void openRoute(String group, String name, Handler h) { add(group, name, h, true); }

    private void add(String group, String name, Handler h, boolean open) {
        if (!PREFIXES.containsKey(group)) throw new IllegalArgumentException("unknown group " + group);
        routes.put(group + "/" + name, new Route(h, open));
    }

    // ---- tokens ----

    public synchronized Tokens issueTokens(Store.User u) {
        String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        accessTokens.put(access, new Access(u.userName, clock.millis() + ACCESS_TOKEN_LIFETIME.toMillis()));
        refreshTokens.put(refresh, u.userName);
        return new Tokens(access, refresh);
    }

    /** Uses up a refresh token; returns its user, or null if it is unknown or revoked. */
    public synchronized Store.User redeemRefreshToken(String refresh) {
        String userName = refresh == null ? null : refreshTokens.remove(refresh);
        return userName == null ? null : store.user(userName);
    }

    /** Every access token issued so far is expired from now on (refresh tokens stay valid). */
    public synchronized void expireAccessTokens() {
        accessTokens.replaceAll((t, a) -> new Access(a.userName(), 0));
    }

    public synchronized void revokeRefreshTokens() { refreshTokens.clear(); }

    /** The "oldGuid" handed out at sign-in, which older endpoints take as a "token" body field. */
    public synchronized String newOldGuid(Store.User u) {
        String g = UUID.randomUUID().toString();
        oldGuids.put(g, u.userName);
        return g;
    }

    public synchronized Store.User userForOldGuid(String guid) {
        String userName = guid == null ? null : oldGuids.get(guid);
        return userName == null ? null : store.user(userName);
    }

    // ---- time ----

    public synchronized Clock clock() { return clock; }

    public synchronized LocalDate today() { return LocalDate.now(clock); }

    /** The date form the app's JsonDateDeserializer reads. */
    public static String netDate(long millis) { return "/Date(" + millis + ")/"; }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object answer;
        try {
            synchronized (this) {
                Object r = dispatch(ex);
                if (r instanceof Reply rep) { status = rep.status(); answer = rep.body(); } else answer = r;
            }
        } catch (Exception e) {
            status = e instanceof com.google.gson.JsonParseException ? 400 : 500;
            if (status == 500) e.printStackTrace();
            answer = Map.of("message", String.valueOf(e));
        }
        byte[] out = answer instanceof byte[] file ? file : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        if (status == 401) ex.getResponseHeaders().set("WWW-Authenticate", "Bearer");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private Object dispatch(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Route route = null;
        for (Map.Entry<String, String> g : PREFIXES.entrySet())
            if (path.startsWith(g.getValue())) {
                String name = path.substring(g.getValue().length()).replaceAll("/+$", "");
                route = routes.get(g.getKey() + "/" + name);
                break;
            }
        if (route == null) return new Reply(404, Map.of("message", "no such endpoint: " + path));
        Store.User user = null;
        if (!route.open()) {
            user = bearerUser(ex.getRequestHeaders().getFirst("Authorization"));
            if (user == null) return new Reply(401, Map.of("message", "missing, unknown or expired access token"));
        }
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement body = text.isBlank() ? null : JsonParser.parseString(text);
        if (body != null && body.isJsonNull()) body = null;
        return route.handler().handle(new Request(body, query(ex.getRequestURI().getRawQuery()), user));
    }

    private Store.User bearerUser(String header) {
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
        Access a = accessTokens.get(header.substring(7).trim());
        return a == null || a.expiresAt() <= clock.millis() ? null : store.user(a.userName());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }
}
