/*
 * Stand-in for the app's own backend (api.service.example, api-dev/-test/-pre.service.example and
 * im.service.example), which can't be had here. It does the work of the endpoints the app calls, with
 * its state in memory while it runs:
 *  - the API of the app's *Api.kt builders: GET query, POST form or multipart; every answer is HTTP 200
 *    with {"code","message","warning","data"} (code 0 = success, 10106 = not logged in); the session
 *    travels in the YY-SESSID header, the server time (seconds) in the YY-TIMESTAMP response header;
 *  - uploaded files, stored in a temp folder and served back under https://api.service.example/files/;
 *  - the video upload protocol under /vod/upload/ (VideoModule);
 *  - the IM relay under /im/ (ImRelay, whose header gives the protocol), with the server's custom notifications.
 * SMS codes are made at random and printed on this console ("[sms] <phone> -> <code>").
 *
 * Run alone (binds 443; needs the key made by the module's build in stubs/server/target/tls):
 *   java -cp stubs/server/target/classes:<gson-2.8.5.jar> backend.BackendServer
 * In tests (app JVM, any Robolectric sandbox): BackendServer.ensureStarted(); then lastSmsCode(phone),
 * setUpdate(versionCode, forced, url), rejectProfile(phone, stateCode), banUser(phone), userIdOf(phone),
 * setVodTokenSeconds(seconds), closeSignUp(closed), subscription(openid), expireSessions(phone),
 * captchaAnswer(phone), lastRequest(path). The app's JVM maps the hosts with -Djdk.net.hosts.file=stubs/server/hosts
 * and trusts the key with -Djavax.net.ssl.trustStore=stubs/server/target/tls/truststore.p12 (app/pom.xml).
 */
package backend;

import backend.Http.Exchange;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;

public final class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String HOST = "https://api.service.example";
    static final int PORT = 443;
    // shared by every classloader of the JVM (Robolectric sandboxes): the running instance's test hooks
    private static final String CONTROL_KEY = "backend.control";
    private static final String CLIENT_SECRET = "CLIENT_SECRET_PLACEHOLDER";

    // error codes the client reads and the server's own
    static final int E_PARAM = 10001, E_NOT_FOUND = 10002, E_DENIED = 10003, E_PHONE = 10101, E_SMS = 10102,
            E_PASSWORD = 10103, E_NOT_LOGGED_IN = 10106, E_DISABLED = 10109, E_BANNED = 10126,
            E_STRANGER = 10504, E_NO_API = 10404;

    interface Handler {
        Object handle(Req r) throws ApiError;
    }

    static final class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message, null, false, false);
            this.code = code;
        }
    }

    /** One API call: its params (query + form/multipart fields), files, the session's user. */
    static final class Req {
        final Exchange ex;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, Multipart.Part> files = new LinkedHashMap<>();
        Store.User user;
        String newSession;

        Req(Exchange ex) {
            this.ex = ex;
        }

        String s(String k) {
            String v = p.get(k);
            return v == null || v.isEmpty() ? null : v;
        }

        String need(String k) throws ApiError {
            String v = s(k);
            if (v == null) throw new ApiError(E_PARAM, "缺少参数 " + k);
            return v;
        }

        long l(String k, long def) throws ApiError {
            String v = s(k);
            try {
                return v == null ? def : Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(E_PARAM, "参数错误 " + k);
            }
        }

        int i(String k, int def) throws ApiError {
            return (int) l(k, def);
        }

        long needL(String k) throws ApiError {
            need(k);
            return l(k, 0);
        }

        String header(String name) {
            return ex.header(name);
        }
    }

    final Store store;
    /** BackendServer.lastRequest: per path, the sign check and common headers of its last call. */
    private final Map<String, String> lastRequests = new java.util.concurrent.ConcurrentHashMap<>();
    final ImRelay relay;
    final Map<String, Handler> routes = new HashMap<>();
    final Set<String> open = new HashSet<>();        // no session needed
    final Set<String> resetAllowed = new HashSet<>(); // still served while the profile is reset (state 3)

    BackendServer() throws IOException {
        store = new Store(Files.createTempDirectory("backend-files"));
        relay = new ImRelay(this);
        new UserModule(this).register();
        new FriendModule(this).register();
        new MessageModule(this).register();
        new VideoModule(this).register();
    }

    void route(String path, Handler h) {
        routes.put(path, h);
    }

    void openRoute(String path, Handler h) {
        routes.put(path, h);
        open.add(path);
    }

    // ---------------------------------------------------------------- starting

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[backend] serving https://api.service.example and https://im.service.example on port " + PORT);
        Thread.currentThread().join(); // the server's threads are daemons
    }

    /**
     * Starts the stand-in in this JVM unless it already runs here (in any classloader) or another
     * process already serves port 443, which is then used as it is.
     */
    public static void ensureStarted() {
        synchronized (CONTROL_KEY) { // an interned literal: one monitor for every classloader
            if (System.getProperties().get(CONTROL_KEY) != null) return;
            try {
                // one stand-in per machine on port 443: a second test JVM waits until the first one ends
                System.getProperties().put(CONTROL_KEY + ".lock", FileChannel.open(
                        new File(System.getProperty("java.io.tmpdir"), "backend-443.lock").toPath(),
                        StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock());
                start();
            } catch (BindException e) {
                System.out.println("[backend] port " + PORT + " is in use: using the server that runs there");
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
    }

    private static void start() throws Exception {
        SSLServerSocket socket = (SSLServerSocket) sslContext().getServerSocketFactory().createServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(PORT), 64);
        BackendServer b = new BackendServer();
        Http.serve(socket, Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }), b::serve);
        BiFunction<String, String[], String> control = b::onControl;
        System.getProperties().put(CONTROL_KEY, control);
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("backend.keystore");
        File ks = path != null ? new File(path) : null;
        if (ks == null) {
            File code = new File(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            ks = new File(code.getParentFile(), "tls/server.p12"); // target/classes or target/*.jar -> target/tls
        }
        char[] pass = System.getProperty("backend.keystore.password", "backend").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            store.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---------------------------------------------------------------- test hooks (any classloader)

    /** The last SMS code sent to the phone, or null. */
    public static String lastSmsCode(String phone) {
        return control("sms", phone);
    }

    /** Makes the update check answer a newer version (versionCode e.g. 130 = "1.3.0"); 0 = no update. */
    public static void setUpdate(int versionCode, boolean forced, String url) {
        control("update", String.valueOf(versionCode), String.valueOf(forced), url);
    }

    /** Resets the user's profile as an audit would: stateCode 10105 avatar, 10108 nickname, 10107 both. */
    public static void rejectProfile(String phone, int stateCode) {
        control("reject", phone, String.valueOf(stateCode));
    }

    /** Disables the account (10109 on its requests, 10126 for those who view it). */
    public static void banUser(String phone) {
        control("ban", phone);
    }

    /** The user id registered for the phone, or null. */
    public static Long userIdOf(String phone) {
        String id = control("user", phone);
        return id == null ? null : Long.valueOf(id);
    }

    /** Ends the user's sessions as their expiry would: their next request answers "not logged in" (10106). */
    public static void expireSessions(String phone) {
        control("expire", phone);
    }

    /** The answer of the image captcha last shown for the phone, or null. */
    public static String captchaAnswer(String phone) {
        return control("captcha", phone);
    }

    /** Closes sign-up: logging in with a number that has no account is refused (10112) until it opens again. */
    public static void closeSignUp(boolean closed) {
        control("signup", String.valueOf(closed));
    }

    /** The one-time WeChat message the openid subscribed to ("templateId:scene"), or null. */
    public static String subscription(String openid) {
        return control("subscription", openid);
    }

    /** The names of the files in the last log archive the user uploaded, one a line, or null. */
    public static String uploadedLogFiles(String phone) {
        return control("logs", phone);
    }

    /**
     * What the last call of the path brought: "sign=ok" (or "sign=mismatch", "sign=none") and its common headers
     * (YY-OS-VERSION, YY-APP-VERSION, YY-CHANNEL-ID, YY-CLIENT-ID, YY-SESSID), "name=value" a line; or null.
     */
    public static String lastRequest(String path) {
        return control("request", path);
    }

    /** How long new video upload tokens stay valid (default 1800 s). */
    public static void setVodTokenSeconds(int seconds) {
        control("vodttl", String.valueOf(seconds));
    }

    @SuppressWarnings("unchecked")
    private static String control(String op, String... args) {
        Object c = System.getProperties().get(CONTROL_KEY);
        if (c instanceof BiFunction) return ((BiFunction<String, String[], String>) c).apply(op, args);
        // the server runs in another process: ask it
        try {
            StringBuilder body = new StringBuilder("op=").append(op);
            for (int i = 0; i < args.length; i++)
                if (args[i] != null) body.append("&a").append(i).append('=').append(URLEncoder.encode(args[i], StandardCharsets.UTF_8));
            HttpURLConnection con = (HttpURLConnection) new URL(HOST + "/stub/control").openConnection();
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = con.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (con.getResponseCode() != 200) return null;
            try (InputStream in = con.getInputStream()) {
                String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                return s.isEmpty() ? null : s;
            }
        } catch (IOException e) {
            return null;
        }
    }

    private String onControl(String op, String[] a) {
        synchronized (store) {
            Store.User u;
            switch (op) {
                case "sms":
                    return store.lastSms.get(a[0]);
                case "user":
                    u = store.byPhone.get(a[0]);
                    return u == null ? null : String.valueOf(u.id);
                case "update":
                    store.updateVersion = Integer.parseInt(a[0]);
                    store.updateForced = Boolean.parseBoolean(a[1]);
                    store.updateUrl = a.length > 2 ? a[2] : null;
                    return "ok";
                case "expire":
                    u = store.byPhone.get(a[0]);
                    if (u == null) return null;
                    long uid = u.id;
                    store.sessions.values().removeIf(id -> id == uid);
                    return "ok";
                case "captcha":
                    return store.captchas.get(a[0]);
                case "signup":
                    store.signUpClosed = Boolean.parseBoolean(a[0]);
                    return "ok";
                case "subscription":
                    return store.subscriptions.get(a[0]);
                case "request":
                    return lastRequests.get(a[0]);
                case "vodttl":
                    store.vodTokenSeconds = Integer.parseInt(a[0]);
                    return "ok";
                case "reject":
                    u = store.byPhone.get(a[0]);
                    if (u == null) return null;
                    new UserModule(this).reject(u, Integer.parseInt(a[1]));
                    return "ok";
                case "logs":
                    u = store.byPhone.get(a[0]);
                    Store.FileRec log = u == null ? null : store.lastLog.get(u.id);
                    if (log == null) return null;
                    StringBuilder names = new StringBuilder();
                    try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(log.path.toFile())) {
                        zip.stream().forEach(e -> names.append(e.getName()).append('\n'));
                    } catch (IOException e) {
                        return null;
                    }
                    return names.toString();
                case "ban":
                    u = store.byPhone.get(a[0]);
                    if (u == null) return null;
                    u.banned = true;
                    return "ok";
                default:
                    return null;
            }
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(Exchange ex) {
        try {
            String path = ex.path;
            if (path.startsWith("/im/")) relay.serve(ex, path);
            else if (path.startsWith("/files/")) serveFile(ex, path);
            else if (path.startsWith("/vod/upload/")) VideoModule.upload(this, ex, path);
            else if (path.equals("/stub/control")) {
                Req r = parse(ex);
                List<String> args = new ArrayList<>();
                for (int i = 0; r.p.containsKey("a" + i) || i < 3; i++) args.add(r.p.get("a" + i));
                String res = onControl(r.p.get("op"), args.toArray(new String[0]));
                send(ex, 200, "text/plain; charset=utf-8", (res == null ? "" : res).getBytes(StandardCharsets.UTF_8));
            } else api(ex, path);
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        }
    }

    private void api(Exchange ex, String path) throws IOException {
        Req r = parse(ex);
        StringBuilder seen = new StringBuilder("sign=").append(checkSign(r, path));
        for (String h : new String[]{"YY-OS-VERSION", "YY-APP-VERSION", "YY-CHANNEL-ID", "YY-CLIENT-ID", "YY-SESSID"})
            seen.append('\n').append(h).append('=').append(r.header(h));
        lastRequests.put(path, seen.toString());
        JsonObject env;
        Handler h = routes.get(path);
        try {
            if (h == null) throw new ApiError(E_NO_API, "接口不存在: " + path);
            Object data;
            synchronized (store) {
                Store.User u = store.sessionUser(r.header("YY-SESSID"));
                if (u != null) store.seen(u, r.header("YY-GPS-LNG"), r.header("YY-GPS-LAT"));
                if (!open.contains(path)) {
                    if (u == null) throw new ApiError(E_NOT_LOGGED_IN, "登录信息已失效，请重新登录");
                    if (u.banned) throw new ApiError(E_DISABLED, "账号已被禁用");
                    if (u.state == 3 && !resetAllowed.contains(path))
                        throw new ApiError(u.stateCode, UserModule.stateMessage(u.stateCode));
                }
                r.user = u;
                data = h.handle(r);
            }
            env = o("code", 0, "message", "", "warning", "");
            if (data != null) env.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        } catch (ApiError e) {
            env = o("code", e.code, "message", e.getMessage(), "warning", "");
        }
        if (r.newSession != null) ex.responseHeaders.put("YY-SESSID", r.newSession);
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    static Req parse(Exchange ex) {
        Req r = new Req(ex);
        form(ex.rawQuery, r.p);
        if ("POST".equals(ex.method)) {
            byte[] body = ex.body;
            String ct = ex.header("Content-Type");
            if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
                for (Multipart.Part part : Multipart.parse(body, ct)) {
                    if (part.filename != null || part.type != null && !part.type.startsWith("text/")) r.files.put(part.name, part);
                    else r.p.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                }
            } else if (body.length > 0 && (ct == null || !ct.contains("json"))) {
                form(new String(body, StandardCharsets.UTF_8), r.p);
            }
        }
        return r;
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** YY-SIGN as RequestManager makes it; the backend notes a mismatch and serves the call anyway. */
    private static String checkSign(Req r, String path) {
        String sign = r.header("YY-SIGN"), ts = r.header("YY-TIMESTAMP");
        if (sign == null || ts == null) return "none";
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(r.p).entrySet())
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        if (sb.length() > 0) sb.append('&');
        sb.append(ts).append('&').append(CLIENT_SECRET);
        if (sign.equalsIgnoreCase(sha1(sb.toString()))) return "ok";
        System.out.println("[sign] mismatch on " + path);
        return "mismatch";
    }

    static String sha1(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void send(Exchange ex, int status, String type, byte[] body) throws IOException {
        ex.responseHeaders.put("YY-TIMESTAMP", String.valueOf(System.currentTimeMillis() / 1000));
        ex.send(status, type, body);
    }

    private void serveFile(Exchange ex, String path) throws IOException {
        String[] seg = path.split("/"); // "", "files", id, name
        Store.FileRec f;
        synchronized (store) {
            f = seg.length > 2 ? store.files.get(parseLong(seg[2])) : null;
        }
        if (f == null || !"GET".equals(ex.method) && !"HEAD".equals(ex.method)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, f.type, Files.readAllBytes(f.path));
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---------------------------------------------------------------- JSON helpers

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v != null) j.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return j;
    }

    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object v : items) a.add(v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        return a;
    }

    /** One page (1-based) of a list as PageData: {"page","has_more","list"} plus extra pairs. */
    static JsonObject page(List<? extends JsonElement> all, int page, int size, Object... extra) {
        int p = Math.max(page, 1), from = Math.min((p - 1) * size, all.size()), to = Math.min(from + size, all.size());
        JsonObject j = o("page", p, "has_more", to < all.size(), "list", arr(all.subList(from, to)));
        JsonObject more = o(extra);
        for (String k : more.keySet()) j.add(k, more.get(k));
        return j;
    }
}
