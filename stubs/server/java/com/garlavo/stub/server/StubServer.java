// Stand-in for the app's backend (configuration feeds, content services, accounts, streams), which
// can't be had here. A small HTTP server on localhost that answers from the data file it ships
// (data.json beside this class), computing each answer from the request: search filters, sign-in
// checks the password, detail looks the id up, paging pages, publishpoint refuses paid content to
// accounts without a subscription. Accounts have no subscription; only a test may grant one, and
// end it. A subscriber's orders are the account's own, from the data file.
package com.garlavo.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every path reaches one handler. handle records the request, parses it into a Call, finds the
 * session user from the cookie and passes it to route. route chooses a feed, a stream playlist,
 * the personalization service or the content services under /api. Test-controlled state lives in
 * the concurrent sets, maps and lists below, so handler threads and the test thread share it
 * without locks. The parsed data file is read by every request and changed only by
 * redirectVersion.
 */
public class StubServer {

    /** The port that res/xml/builtin_configuration's dynamic_configuration_feed names. */
    public static final int PORT = 18080;
    /**
     * Ten minutes in milliseconds; start retries once a second, so this allows about 600 bind
     * attempts.
     */
    private static final long BIND_WAIT_MS = 10 * 60 * 1000L;
    /**
     * Dates in answers are US/Eastern wall-clock time; GMT is used only for the EPG guide's "su"
     * field.
     */
    private static final TimeZone EASTERN = TimeZone.getTimeZone("US/Eastern");
    private static final TimeZone GMT = TimeZone.getTimeZone("GMT");
    /**
     * signIn sets this cookie and userOf reads it; its value is a key of sessions.
     */
    private static final String SESSION_COOKIE = "nlsession";

    /**
     * Parsed once from data.json in the constructor.
     */
    private final JSONObject data;
    /**
     * Replaces {server} in feeds and starts every stream path, so the app's follow-up requests
     * come back to this server.
     */
    private final String base;
    /**
     * Assigned only in start; stop uses both.
     */
    private HttpServer server;
    private ExecutorService executor;

    /**
     * Usernames granted by a test. entitled, signIn and /account/subscriptions read it on each
     * request, so a grant takes effect on the next call.
     */
    private final Set<String> subscribers = ConcurrentHashMap.newKeySet();
    /**
     * Each username here makes exactly one later session check report subExpired, then it is
     * removed.
     */
    private final Set<String> endedSubscriptions = ConcurrentHashMap.newKeySet();
    /**
     * Session cookie value to username. signIn adds entries; logout and expireSessions remove
     * them.
     */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /**
     * Long-lived device token to username. /secure/authenticate accepts one of these in place of a
     * password.
     */
    private final Map<String, String> deviceTokens = new ConcurrentHashMap<>();
    /**
     * Personalization token to username, or to "" when issued without a session; the
     * personalization paths accept only these tokens.
     */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    /**
     * Per-user favorites as "type-id" strings, kept in insertion order.
     */
    private final Map<String, List<String>> favorites = new ConcurrentHashMap<>();
    private final List<String> qosPosts = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the test thread sets these flags and handler threads read them.
     */
    private volatile boolean failedGeo;
    private volatile boolean down;

    private StubServer(int port) throws IOException {
        // The data file is loaded from the class path beside this class. A JSON error is wrapped
        // so the constructor throws only IOException.
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        base = "http://localhost:" + port;
    }

    /**
     * Starts the server on {@link #PORT}. Other runs on this machine may hold the port for a
     * while, so binding is retried for up to ten minutes.
     */
    public static StubServer start() throws IOException, InterruptedException {
        // The constructor reads the data file before binding, so a bad data file fails at once
        // instead of after the wait.
        StubServer stub = new StubServer(PORT);
        long deadline = System.currentTimeMillis() + BIND_WAIT_MS;
        while (true) {
            try {
                // Binds to loopback only, with a backlog of 50 pending connections.
                stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 50);
                break;
            } catch (BindException busy) {
                // Once the deadline has passed, the last BindException is rethrown to the caller.
                if (System.currentTimeMillis() > deadline) throw busy;
                Thread.sleep(1000);
            }
        }
        // A cached pool gives each concurrent request its own thread. Daemon threads let a test
        // JVM exit even if stop is never called.
        stub.executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        stub.server.setExecutor(stub.executor);
        // One context at "/" sends every path to handle, which does all routing itself.
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    public void stop() {
        // A delay of 0 stops at once without waiting for open exchanges; shutdownNow then
        // interrupts the handler threads.
        server.stop(0);
        executor.shutdownNow();
    }

    public String getBaseUrl() {
        return base;
    }

    // ---- what a test may do

    /** Gives the account a subscription (the purchase its orders in the data file record); nothing else grants one. */
    public void grantSubscription(String username) {
        // signIn reports hasSubscription as it stands at sign-in, so an answer given before the
        // grant still says false.
        subscribers.add(username);
    }

    /** Ends a granted subscription, as its lapse does: the next session check of that account answers subExpired. */
    public void endSubscription(String username) {
        // Only a username that was actually granted is recorded. Ending an ungranted account
        // changes nothing and leads to no subExpired report.
        if (subscribers.remove(username)) endedSubscriptions.add(username);
    }

    /** Links a device to the account, as a sign-in in an earlier run did; returns the device token. */
    public String linkDevice(String username) {
        // The token remains valid until expireSessions clears deviceTokens.
        String token = UUID.randomUUID().toString();
        deviceTokens.put(token, username);
        return token;
    }

    /** While on, every service answers {@code failedgeo} with the data file's location. */
    public void setFailedGeo(boolean failedGeo) {
        // route checks this only for paths under /api/. Config, feeds, streams and personalization
        // answer as usual.
        this.failedGeo = failedGeo;
    }

    /** Ends every sign-in: session polls answer {@code notloggedin} and stored tokens stop working. */
    public void expireSessions() {
        // subscribers is left as it is, so a subscription survives signing in again.
        sessions.clear();
        deviceTokens.clear();
        accessTokens.clear();
    }

    /** While on, the server keeps its port but answers every request 503, as a backend that is down. */
    public void setDown(boolean down) {
        // handle checks this after recording the request, so getRequests still lists requests
        // answered with 503.
        this.down = down;
    }

    /** The configuration sends app versions whose name matches {@code pattern} to their own, /config/redirected. */
    public void redirectVersion(String pattern) throws JSONException {
        // The url keeps {server}, which feed replaces when /config is served. Each call replaces
        // the whole redirect, so only the latest pattern applies.
        JSONObject version = new JSONObject().put("url", "{server}/config/redirected").put("numbers", new JSONArray().put(pattern));
        // This is the only change to data after loading. /config/redirected removes "redirect"
        // from its own copy, so the redirected configuration does not redirect again.
        data.getJSONObject("config").put("redirect", new JSONObject().put("versions", new JSONArray().put(version)));
    }

    /** Bodies posted to the QoS service, in order. */
    public List<String> getQosPosts() {
        // Returns the live list, not a copy. Because it is copy-on-write, iterating it sees a
        // snapshot while requests keep arriving.
        return qosPosts;
    }

    /** "METHOD path" of every request received, in order. */
    public List<String> getRequests() {
        // Only the path is recorded, without the query string.
        return requests;
    }

    // ---- HTTP

    private static final class Call {
        final HttpExchange exchange;
        final String path;
        final Map<String, String> params = new HashMap<>();
        /**
         * handle sets this after construction; it stays null when no live session cookie is
         * present.
         */
        String user;

        /**
         * Parses a request once. Query parameters are read first and a form body second, so body
         * values win over query values with the same key. A body of any other content type is kept
         * whole under "body".
         */
        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.path = exchange.getRequestURI().getPath();
            // The raw query is used so that parseForm splits on & and = before decoding, and
            // encoded %26 or %3D inside a value stays part of it.
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            // A missing Content-Type is treated as a form. For example, a JSON post to /qos with
            // application/json ends up under "body".
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, params);
            } else {
                params.put("body", body);
            }
        }

        /**
         * A missing parameter gives "" rather than null, and surrounding whitespace is trimmed, so
         * callers test isEmpty.
         */
        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        /**
         * An absent or non-numeric value gives the default; for example ps=abc falls back to 20 in
         * paged.
         */
        int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /**
     * A pair without '=' becomes a key with value "", and a later duplicate key overwrites an
     * earlier one. URLDecoder also turns '+' into a space.
     */
    private static void parseForm(String text, Map<String, String> out) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            out.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // The request is recorded first, before the down check and before parsing, so every
            // request appears in getRequests.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            if (down) {
                send(exchange, 503, "text/plain", "Service Unavailable");
                return;
            }
            Call call = new Call(exchange);
            // The user is resolved once, so every branch of route sees the same signed-in user.
            call.user = userOf(call);
            Object answer = route(call);
            // Every routing helper returns null for an unknown path or id, and null becomes this
            // 404 JSON body.
            if (answer == null) {
                send(exchange, 404, "application/json", "{\"code\":\"notfound\"}");
            } else if (answer instanceof String) {
                String text = (String) answer;
                // The content type comes from the path first, then from the text.
                // /hls/.../low.m3u8 gets the HLS type, /about gets HTML, an EPG array string gets
                // JSON, and the localization lines and /qos's empty answer get text/plain.
                send(exchange, 200, call.path.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                        : call.path.endsWith(".html") || call.path.equals("/about") ? "text/html"
                        : text.startsWith("{") || text.startsWith("[") ? "application/json" : "text/plain", text);
            } else {
                send(exchange, 200, "application/json", answer.toString());
            }
        } catch (JSONException | RuntimeException e) {
            // A key missing from the data file (JSONException) or an unparsable number in an EPG
            // path (NumberFormatException) becomes a 500 carrying the exception text.
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            // The exchange is closed on every path, including after a 503 or 500.
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        // When the length is 0, as for /qos's empty answer, HttpServer uses chunked encoding, and
        // close ends the stream.
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /**
     * Exact paths are checked before prefixes. /api/ comes last, and anything unmatched returns
     * null, which handle turns into a 404.
     */
    private Object route(Call call) throws JSONException {
        String path = call.path;
        if (path.equals("/config")) return feed("config");
        if (path.equals("/config/redirected")) {
            // The copy is parsed from the feed string, so removing "redirect" leaves data
            // untouched and {server} is already replaced.
            JSONObject config = new JSONObject(feed("config"));
            config.remove("redirect");
            return config;
        }
        if (path.equals("/testings")) return feed("testings");
        if (path.equals("/menu")) return feed("menu");
        if (path.startsWith("/localization/")) return localization();
        // Removing "/epg/" leaves channel seoName, year, month and "day.json", which split into
        // the four parts epg expects.
        if (path.startsWith("/epg/")) return epg(path.substring(5).split("/"));
        // For example, "/hls/video/42/master.m3u8" splits into ["video", "42", "master.m3u8"].
        if (path.startsWith("/hls/")) return playlist(path.substring(5).split("/"));
        if (path.startsWith("/pages/") || path.equals("/about")) return page(path);
        if (path.equals("/qos")) {
            // A form post is stored re-joined from the decoded map, in HashMap order rather than
            // request order. A raw body is stored exactly as sent.
            qosPosts.add(call.param("body").isEmpty() ? formOf(call.params) : call.param("body"));
            return "";
        }
        // substring(16) removes "/personalization" and keeps the slash, giving for example
        // "/favorite/set".
        if (path.startsWith("/personalization/")) return personalization(call, path.substring(16));
        if (path.startsWith("/api/")) {
            // The geo check comes before every service, so even sign-in answers failedgeo while
            // the flag is on.
            if (failedGeo) return new JSONObject().put("code", "failedgeo").put("data", data.getJSONObject("geo"));
            // "/api/home" becomes "/home", the form the service switch matches.
            return service(call, path.substring(4));
        }
        return null;
    }

    /**
     * Keys and values are joined without URL-encoding them again.
     */
    private static String formOf(Map<String, String> params) {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            out.append(out.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        return out.toString();
    }

    /** A section of the data file with {server} replaced by this server's address. */
    private String feed(String name) throws JSONException {
        return data.get(name).toString().replace("{server}", base).replace("\\/", "/");
    }

    private String localization() throws JSONException {
        JSONObject strings = data.getJSONObject("localization");
        StringBuilder out = new StringBuilder();
        // Produces one key=value line per string, in the order the JSON object gives its keys.
        for (String key : keys(strings)) {
            out.append(key).append('=').append(strings.getString(key)).append('\n');
        }
        return out.toString();
    }

    private String page(String path) {
        // The last path segment without ".html" becomes the page name; /about gives "about".
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
        return "<html><head><title>" + name + "</title></head><body><h1>FEI TV " + name
                + "</h1><p>This page is served by the stand-in backend.</p></body></html>";
    }

    // ---- accounts

    private String userOf(Call call) {
        String cookies = call.exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            // Only a cookie whose value is a live session counts. A stale cookie after logout or
            // expireSessions leaves the request anonymous.
            for (String cookie : cookies.split(";")) {
                // The limit of 2 keeps any '=' inside the value.
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && SESSION_COOKIE.equals(pair[0]) && sessions.containsKey(pair[1])) {
                    return sessions.get(pair[1]);
                }
            }
        }
        return null;
    }

    private JSONObject findUser(String username) throws JSONException {
        // Returns null when no user in the data file has that username.
        return find(data.getJSONArray("users"), "username", username);
    }

    /**
     * Every sign-in creates a new session and a new device token. Earlier sessions and tokens stay
     * valid until logout, unlinkdevice or expireSessions.
     */
    private JSONObject signIn(Call call, String username) throws JSONException {
        String session = UUID.randomUUID().toString();
        sessions.put(session, username);
        // add rather than set keeps any other Set-Cookie headers. Path=/ makes the client send the
        // cookie to /api and personalization alike.
        call.exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
        String token = UUID.randomUUID().toString();
        deviceTokens.put(token, username);
        JSONObject user = findUser(username);
        return new JSONObject().put("code", "loginsuccess").put("token", token).put("username", username)
                .put("trackUsername", user.optString("trackUsername")).put("hasSubscription", subscribers.contains(username))
                .put("vip", false).put("transientUser", false);
    }

    /**
     * Content with no purchaseTypeId, or an empty one, is free for everyone. Paid programs and
     * channels need a signed-in granted subscriber.
     */
    private boolean entitled(String user, JSONObject content) {
        return content.optString("purchaseTypeId").isEmpty() || (user != null && subscribers.contains(user));
    }

    // ---- content services (nl.service.app)

    private Object service(Call call, String path) throws JSONException {
        // Exact service paths are matched here. Anything not listed falls through to the
        // /category/, /video/ and /channel/ prefix checks below.
        switch (path) {
            case "/secure/authenticate": {
                // A non-empty token takes precedence, so an unknown token fails even when the
                // username and password are correct.
                String token = call.param("token");
                if (!token.isEmpty()) {
                    String user = deviceTokens.get(token);
                    return user != null ? signIn(call, user) : new JSONObject().put("code", "failedauth");
                }
                JSONObject user = findUser(call.param("username"));
                if (user == null || !user.getString("password").equals(call.param("password"))) {
                    return new JSONObject().put("code", "failedauth");
                }
                return signIn(call, user.getString("username"));
            }
            case "/account/subscriptions": {
                JSONArray subs = new JSONArray();
                // Anonymous users and non-subscribers get an empty subs array, not an error. Each
                // order is copied and given the name of the product with the same sku.
                if (call.user != null && subscribers.contains(call.user)) {
                    for (JSONObject order : list(findUser(call.user).getJSONArray("orders"))) {
                        JSONObject product = find(data.getJSONArray("products"), "sku", order.getString("sku"));
                        subs.put(new JSONObject(order.toString()).put("name", product.getString("name")));
                    }
                }
                return new JSONObject().put("subs", subs);
            }
            case "/secure/accesstoken": {
                String token = UUID.randomUUID().toString();
                // A token is issued even without a session. It maps to "", and personalization
                // then keeps favorites under that empty username.
                accessTokens.put(token, call.user != null ? call.user : "");
                return new JSONObject().put("accessToken", token);
            }
            case "/service/sessionpoll":
            case "/service/checkgames": {
                // the check after a lapse reports it once, as a session the subscription no longer
                // carries (the app reads subExpired only from an answer other than loggedin)
                boolean subExpired = call.user != null && endedSubscriptions.remove(call.user);
                // For example, after endSubscription("a"), the next poll with a's session answers
                // notloggedin with subExpired true, and the poll after that answers loggedin with
                // subExpired false.
                return new JSONObject().put("code", call.user != null && !subExpired ? "loggedin" : "notloggedin")
                        .put("currentDate", format(new Date(), EASTERN)).put("subExpired", subExpired).put("refresh", false);
            }
            case "/service/sendresetpassword":
                // Nothing is sent; only the code shows whether the username exists.
                return new JSONObject().put("code", findUser(call.param("username")) != null ? "resetpasswordsent" : "failedreset");
            case "/service/prefupdate/unlinkdevice":
                // Removes every device token of the user, including those from linkDevice. Without
                // a session, call.user is null, equals never matches, and nothing is removed.
                deviceTokens.values().removeIf(u -> u.equals(call.user));
                return new JSONObject().put("code", "success");
            // Logout removes every session of the user, not just the one in this request's cookie.
            case "/service/logout":
                // a session that has already ended is over as well
                if (call.user != null) sessions.values().removeIf(u -> u.equals(call.user));
                return new JSONObject().put("code", "success");
            case "/home":
                return home(call.user);
            case "/category":
                return new JSONObject().put("subCategories", categories(data.getJSONArray("categories"), call.user));
            case "/search":
                return search(call);
            case "/service/latest":
            case "/service/popular": {
                List<JSONObject> programs = list(data.getJSONArray("programs"));
                // popular keeps only featured programs. Both lists are sorted by releaseDays
                // ascending, which is newest first because releaseDays counts days back from now.
                if (path.endsWith("popular")) programs.removeIf(p -> !p.optBoolean("featured"));
                programs.sort((a, b) -> a.optInt("releaseDays") - b.optInt("releaseDays"));
                return paged(programs, call);
            }
            case "/service/programs": {
                List<JSONObject> programs = new ArrayList<>();
                // Programs come back in the order asked. Unknown ids are dropped and repeated ids
                // are repeated.
                for (String id : call.param("ids").split(",")) {
                    JSONObject program = findProgram("id", id.trim());
                    if (program != null) programs.add(program);
                }
                return paged(programs, call);
            }
            case "/service/related": {
                JSONObject program = findProgram("id", call.param("id"));
                List<JSONObject> related = program == null ? new ArrayList<>() : related(program);
                // count cuts the list before paging. For example, with 5 related programs,
                // count=3, ps=2 and pn=2 give only the third one.
                return paged(related.subList(0, Math.min(related.size(), call.intParam("count", related.size()))), call);
            }
            case "/service/program": {
                // id is used when present, else extid. findProgram maps extid onto the id field,
                // so both look up the same key.
                JSONObject program = findProgram(call.param("id").isEmpty() ? "extid" : "id",
                        call.param("id").isEmpty() ? call.param("extid") : call.param("id"));
                return program == null ? null : programDetail(program, call.user);
            }
            case "/service/channel":
                return channelDetail(find(data.getJSONArray("channels"), "id", call.param("id")), call.user);
            case "/service/channels": {
                JSONArray out = new JSONArray();
                // Lists every channel at once, without paging.
                for (JSONObject channel : list(data.getJSONArray("channels"))) out.put(channelOut(channel, call.user));
                return out;
            }
            case "/service/publishpoint":
                return publishPoint(call);
            default:
                break;
        }
        // The prefix lengths 10, 7 and 9 remove "/category/", "/video/" and "/channel/", leaving
        // the seoName.
        if (path.startsWith("/category/")) return category(call, path.substring(10));
        if (path.startsWith("/video/")) {
            JSONObject program = findProgram("seoName", path.substring(7));
            return program == null ? null : programDetail(program, call.user);
        }
        if (path.startsWith("/channel/")) return channelDetail(find(data.getJSONArray("channels"), "seoName", path.substring(9)), call.user);
        return null;
    }

    /**
     * Builds the home page: first a type 2 menu of featured programs, then one type 0 menu for
     * each top-level category with its programs. Each dynamic lead is copied with its program id
     * replaced by the full program shape.
     */
    private JSONObject home(String user) throws JSONException {
        List<JSONObject> featured = list(data.getJSONArray("programs"));
        featured.removeIf(p -> !p.optBoolean("featured"));
        JSONArray menus = new JSONArray().put(new JSONObject().put("type", 2).put("programs", programsOut(featured, user)));
        for (JSONObject category : list(data.getJSONArray("categories"))) {
            JSONObject trending = categoryOut(category).put("programs", programsOut(programsUnder(category), user));
            menus.put(new JSONObject().put("type", 0).put("category", trending));
        }
        JSONArray leads = new JSONArray();
        for (JSONObject lead : list(data.getJSONArray("dynamicLeads"))) {
            JSONObject out = new JSONObject(lead.toString());
            if (lead.has("program")) out.put("program", programOut(findProgram("id", lead.getString("program")), user));
            leads.put(out);
        }
        // liveEvents leaves out events that are already over, so only current and upcoming ones
        // are listed.
        return new JSONObject().put("liveEvents", programsOut(liveEvents(), user)).put("menus", menus)
                .put("categoryStructure", categories(data.getJSONArray("categories"), user)).put("dynamicLead", leads);
    }

    private JSONObject category(Call call, String seoName) throws JSONException {
        // The live category's seoName comes from the configuration settings. It is checked first,
        // so a real category with the same seoName is never reached.
        if (seoName.equals(settings().optString("liveSEOName"))) {
            return paged(liveEvents(), call);
        }
        JSONObject category = findCategory(data.getJSONArray("categories"), seoName);
        if (category == null) return null;
        // subCategories is added only when the category has any.
        JSONObject out = paged(programsUnder(category), call);
        JSONArray subs = category.optJSONArray("subCategories");
        if (subs != null) out.put("subCategories", categories(subs, call.user));
        return out;
    }

    private JSONObject search(Call call) throws JSONException {
        // Every whitespace-separated word must appear, case-insensitively, somewhere in name plus
        // description. For example, "foo bar" matches "Bar of Foos". Because the parameter is
        // trimmed, there is no empty leading word.
        String[] words = call.param("param").toLowerCase(Locale.US).split("\\s+");
        List<JSONObject> found = new ArrayList<>();
        // An empty query returns an empty page; without this guard, the single word "" would match
        // every program.
        if (!call.param("param").isEmpty()) {
            List<JSONObject> all = list(data.getJSONArray("programs"));
            // Live events are searched too, but only current and upcoming ones.
            all.addAll(liveEvents());
            for (JSONObject program : all) {
                String text = (program.optString("name") + " " + program.optString("description")).toLowerCase(Locale.US);
                boolean match = true;
                for (String word : words) match &= text.contains(word);
                if (match) found.add(program);
            }
        }
        return paged(found, call);
    }

    private JSONObject publishPoint(Call call) throws JSONException {
        String type = call.param("type");
        // For channels, extid is matched against the channel's extId field. For programs it falls
        // back to id.
        String id = call.param("id").isEmpty() ? call.param("extid") : call.param("id");
        JSONObject content = "channel".equals(type)
                ? find(data.getJSONArray("channels"), call.param("id").isEmpty() ? "extId" : "id", id)
                : findProgram(call.param("id").isEmpty() ? "extid" : "id", id);
        // Not found and no access are 200 answers with a code, not HTTP errors.
        if (content == null) return new JSONObject().put("code", "notfound");
        if (!entitled(call.user, content)) return new JSONObject().put("code", "noaccess");
        String kind = "channel".equals(type) ? "channel" : "video";
        // The stream path always uses the content's own id, even when the lookup was by extId.
        return new JSONObject().put("path", base + "/hls/" + kind + "/" + content.getString("id") + "/master.m3u8");
    }

    // ---- HLS streams: a master playlist with two variants; videos end, channels are live

    private String playlist(String[] parts) throws JSONException {
        if (parts.length != 3) return null;
        // Any first part other than "channel" is treated as a video.
        boolean channel = parts[0].equals("channel");
        JSONObject content = channel ? find(data.getJSONArray("channels"), "id", parts[1]) : findProgram("id", parts[1]);
        if (content == null) return null;
        if (parts[2].equals("master.m3u8")) {
            // Every content item gets the same master playlist, with two variants named by
            // relative URIs.
            return "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=2500000,RESOLUTION=1280x720,CODECS=\"avc1.4d401f,mp4a.40.2\"\nhigh.m3u8\n"
                    + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,CODECS=\"avc1.4d401e,mp4a.40.2\"\nlow.m3u8\n";
        }
        if (!parts[2].equals("high.m3u8") && !parts[2].equals("low.m3u8")) return null;
        StringBuilder out = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n");
        // A channel's media sequence advances every 4 seconds with the clock, and its playlist has
        // no ENDLIST, so players treat it as live with a 12-second window. A video starts at 0.
        long sequence = channel ? System.currentTimeMillis() / 4000 : 0;
        out.append("#EXT-X-MEDIA-SEQUENCE:").append(sequence).append('\n');
        int seconds = channel ? 12 : content.optInt("streamSeconds", 12);
        // For example, streamSeconds=10 gives segments of 4.0, 4.0 and 2.0 seconds, named seg0 to
        // seg2.
        for (int i = 0; i * 4 < seconds; i++) {
            out.append("#EXTINF:").append(Math.min(4, seconds - i * 4)).append(".0,\n").append("seg").append(sequence + i).append(".ts\n");
        }
        return channel ? out.toString() : out.append("#EXT-X-ENDLIST\n").toString();
    }

    // ---- EPG feed: the channel's daily guide for the asked day (US/Eastern)

    private String epg(String[] parts) throws JSONException {
        if (parts.length != 4) return null;
        // The guide is keyed by channel seoName; both the guide and a channel with that seoName
        // must exist.
        JSONArray guide = data.getJSONObject("guide").optJSONArray(parts[0]);
        JSONObject channel = find(data.getJSONArray("channels"), "seoName", parts[0]);
        if (guide == null || channel == null) return null;
        Calendar day = Calendar.getInstance(EASTERN, Locale.US);
        // clear zeroes every field, so the day starts at midnight US/Eastern before each slot sets
        // its hour and minute.
        day.clear();
        // The path month counts from 1, while Calendar counts from 0; the ".json" suffix is
        // removed from the day.
        day.set(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]) - 1, Integer.parseInt(parts[3].replace(".json", "")));
        JSONArray items = new JSONArray();
        for (JSONObject slot : list(guide)) {
            String[] time = slot.getString("time").split(":");
            Calendar start = (Calendar) day.clone();
            start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
            start.set(Calendar.MINUTE, Integer.parseInt(time[1]));
            // d is the length in minutes. sl and su are the same instant in Eastern and GMT
            // wall-clock time. A slot at "20:30" gets the image name "epg_2030.jpg".
            JSONObject item = new JSONObject().put("d", slot.getInt("minutes"))
                    .put("sl", format(start.getTime(), EASTERN)).put("su", format(start.getTime(), GMT))
                    .put("t", slot.getString("t")).put("e", slot.optString("e")).put("ed", slot.optString("ed"))
                    .put("img", "epg_" + slot.getString("time").replace(":", "") + ".jpg");
            if (slot.has("spid")) item.put("spid", slot.getString("spid"));
            items.put(item);
        }
        return new JSONArray().put(new JSONObject().put("channelId", channel.getString("id"))
                .put("seoName", parts[0]).put("items", items)).toString();
    }

    // ---- personalization (nl.service.personalization): per-user favorites, ratings, recommendations

    private Object personalization(Call call, String path) throws JSONException {
        // Only tokens from /secure/accesstoken are accepted. An unknown token gets a 200 answer
        // with result unauthorized.
        String user = accessTokens.get(call.param("token"));
        if (user == null) return new JSONObject().put("result", "unauthorized");
        // A user's list is created on first use and kept until the server stops.
        List<String> favs = favorites.computeIfAbsent(user, u -> new CopyOnWriteArrayList<>());
        switch (path) {
            case "/favorite/set":
                for (String id : call.param("ids").split(",")) {
                    // For example, type=video and ids "7, 8" add "video-7" and "video-8". Entries
                    // already in the list and empty ids are skipped.
                    String typeId = call.param("type") + "-" + id.trim();
                    if (!id.trim().isEmpty() && !favs.contains(typeId)) favs.add(typeId);
                }
                return new JSONObject().put("result", "success");
            case "/favorite/order":
            case "/playlist/order":
                // Replaces the whole list with type-ids in the order given. Favorite order and
                // playlist order share this one list.
                favs.clear();
                for (String typeId : call.param("type-ids").split(",")) if (!typeId.trim().isEmpty()) favs.add(typeId.trim());
                return new JSONObject().put("result", "success");
            case "/content/list":
                return new JSONObject().put("result", "success");
            case "/rating/score": {
                JSONArray ratings = new JSONArray();
                for (String id : call.param("ids").split(",")) {
                    JSONObject program = findProgram("id", id.trim());
                    // Gives one rating per id asked, in the same order, with "" for an unknown id.
                    ratings.put(program == null ? "" : program.optString("rating"));
                }
                return ratings;
            }
            case "/rating/contentscore": {
                JSONObject scores = new JSONObject();
                for (JSONObject program : list(data.getJSONArray("programs"))) scores.put(program.getString("id"), program.optString("rating"));
                return scores;
            }
            case "/recommended/analyze": {
                JSONObject program = findProgram("id", call.param("id"));
                JSONArray out = new JSONArray();
                // The recommendations are the program's related programs. Each carries the user
                // and the favorites list as its detail.
                for (JSONObject other : program == null ? new ArrayList<JSONObject>() : related(program)) {
                    out.put(new JSONObject().put("key", other.getString("id")).put("value", other.optString("rating"))
                            .put("detail", new JSONObject().put("mahoutUser", user).put("viewhistory", String.join(",", favs))));
                }
                return out;
            }
            default:
                return null;
        }
    }

    // ---- data lookups and the shapes the app parses

    private JSONObject settings() throws JSONException {
        // Returns the params of the "nl.app.settings" entry, or an empty object when there is
        // none, so optString then gives "".
        for (JSONObject option : list(data.getJSONObject("config").getJSONObject("base").getJSONArray("app"))) {
            if (option.getString("nlid").equals("nl.app.settings")) return option.getJSONObject("params");
        }
        return new JSONObject();
    }

    private JSONObject findProgram(String key, String value) throws JSONException {
        // Programs are searched before live events.
        if ("extid".equals(key)) key = "id";
        JSONObject program = find(data.getJSONArray("programs"), key, value);
        return program != null ? program : find(data.getJSONArray("liveEvents"), key, value);
    }

    /**
     * Depth-first: a category is matched before its sub-categories, and the first match in file
     * order wins.
     */
    private static JSONObject findCategory(JSONArray categories, String seoName) throws JSONException {
        for (JSONObject category : list(categories)) {
            if (category.getString("seoName").equals(seoName)) return category;
            JSONArray subs = category.optJSONArray("subCategories");
            JSONObject sub = subs == null ? null : findCategory(subs, seoName);
            if (sub != null) return sub;
        }
        return null;
    }

    /** The programs filed under the category or any of its sub-categories, newest first. */
    private List<JSONObject> programsUnder(JSONObject category) throws JSONException {
        // The names collected are the category itself and its direct sub-categories.
        List<String> names = new ArrayList<>(Collections.singletonList(category.getString("seoName")));
        JSONArray subs = category.optJSONArray("subCategories");
        if (subs != null) for (JSONObject sub : list(subs)) names.add(sub.getString("seoName"));
        List<JSONObject> programs = list(data.getJSONArray("programs"));
        // A program belongs when its category field equals one of those seoNames. Live events are
        // never included.
        programs.removeIf(p -> !names.contains(p.optString("category")));
        programs.sort((a, b) -> a.optInt("releaseDays") - b.optInt("releaseDays"));
        return programs;
    }

    private List<JSONObject> related(JSONObject program) throws JSONException {
        List<JSONObject> related = list(data.getJSONArray("programs"));
        // Programs in the same category, excluding the program itself.
        related.removeIf(p -> !p.optString("category").equals(program.optString("category")) || p.optString("id").equals(program.optString("id")));
        return related;
    }

    /** Live events that are live or still to come, soonest first. */
    private List<JSONObject> liveEvents() throws JSONException {
        List<JSONObject> events = list(data.getJSONArray("liveEvents"));
        // startMinutes is relative to now. An event ends when startMinutes plus minutes is 0 or
        // less. For example, start -30 with 20 minutes gives -10 and is dropped, while start -30
        // with 60 minutes gives 30 and is kept as live.
        events.removeIf(e -> e.optInt("startMinutes") + e.optInt("minutes") <= 0);
        events.sort((a, b) -> a.optInt("startMinutes") - b.optInt("startMinutes"));
        return events;
    }

    private JSONArray categories(JSONArray categories, String user) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject category : list(categories)) {
            // Each category comes with all its programs, unpaged; sub-categories are not listed
            // here.
            out.put(categoryOut(category).put("programs", programsOut(programsUnder(category), user)));
        }
        return out;
    }

    private static JSONObject categoryOut(JSONObject category) throws JSONException {
        return new JSONObject().put("id", category.getString("id")).put("name", category.getString("name"))
                .put("seoName", category.getString("seoName"));
    }

    private JSONObject paged(List<JSONObject> programs, Call call) throws JSONException {
        // ps defaults to 20 and pn to 1, and both are at least 1. For example, 45 programs with
        // ps=20 and pn=3 give items 40 to 44 and totalPages 3. pn=9 clamps the start to 45 and
        // gives an empty page, while still reporting pageNumber 9.
        int size = Math.max(1, call.intParam("ps", 20));
        int number = Math.max(1, call.intParam("pn", 1));
        int from = Math.min(programs.size(), (number - 1) * size);
        List<JSONObject> page = programs.subList(from, Math.min(programs.size(), from + size));
        return new JSONObject().put("programs", programsOut(page, call.user))
                .put("paging", new JSONObject().put("pageNumber", number)
                        .put("totalPages", Math.max(1, (programs.size() + size - 1) / size)));
    }

    private JSONArray programsOut(List<JSONObject> programs, String user) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject program : programs) out.put(programOut(program, user));
        return out;
    }

    /** A program as the app parses it: the data file's keys, with dates and states worked out now. */
    private JSONObject programOut(JSONObject program, String user) throws JSONException {
        JSONObject out = new JSONObject();
        // Only these keys are copied; keys such as category, rating, featured and releaseDays are
        // not sent.
        for (String key : new String[]{"id", "name", "description", "image", "seoName", "eventId", "programCode",
                "purchaseTypeId", "runtimeHours", "location", "venue"}) {
            if (program.has(key)) out.put(key, program.get(key));
        }
        long now = System.currentTimeMillis();
        if (program.has("startMinutes")) {
            // Times are worked out from the current clock on each request. For example,
            // startMinutes -10 with minutes 60 started ten minutes ago and gives liveState 1; 0
            // means upcoming and 3 means over.
            long start = now + program.getInt("startMinutes") * 60000L;
            long end = start + program.getInt("minutes") * 60000L;
            out.put("beginDateTime", format(new Date(start), EASTERN)).put("endDateTime", format(new Date(end), EASTERN))
                    .put("releaseDate", format(new Date(start), EASTERN))
                    .put("liveState", now < start ? 0 : now < end ? 1 : 3);
        } else {
            // an on-demand program is archived (liveState 3), as an event that is over
            out.put("releaseDate", format(new Date(now - program.optInt("releaseDays") * 86400000L), EASTERN))
                    .put("liveState", 3);
        }
        // noAccess depends on who asks, so the same program can differ between users.
        return out.put("noAccess", !entitled(user, program));
    }

    private JSONObject programDetail(JSONObject program, String user) throws JSONException {
        // relatedCategory holds the other programs of the same category.
        return programOut(program, user).put("relatedCategory", programsOut(related(program), user));
    }

    private JSONObject channelOut(JSONObject channel, String user) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : new String[]{"id", "seoName", "name", "description", "epg", "extId"}) {
            if (channel.has(key)) out.put(key, channel.get(key));
        }
        // Every channel gets the fixed time zone and drm false.
        return out.put("timeZone", "US/Eastern").put("drm", false).put("noAccess", !entitled(user, channel));
    }

    private JSONObject channelDetail(JSONObject channel, String user) throws JSONException {
        return channel == null ? null : channelOut(channel, user);
    }

    /**
     * optString compares by text, so a numeric id in the data file matches its string form. The
     * first match wins, and a missing key compares as "".
     */
    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (JSONObject item : list(array)) {
            if (item.optString(key).equals(value)) return item;
        }
        return null;
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        // getJSONObject throws JSONException for any element that is not an object, and handle
        // turns that into a 500.
        for (int i = 0; i < array.length(); i++) out.add(array.getJSONObject(i));
        return out;
    }

    private static List<String> keys(JSONObject object) {
        List<String> out = new ArrayList<>();
        object.keys().forEachRemaining(out::add);
        return out;
    }

    private static String format(Date date, TimeZone zone) {
        // A new formatter per call, because SimpleDateFormat is not thread-safe and handlers run
        // on several threads. The output has no zone suffix; the zone set here only decides the
        // wall-clock time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(zone);
        return format.format(date);
    }
}
