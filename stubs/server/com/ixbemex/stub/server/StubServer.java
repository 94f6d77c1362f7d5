/*
 * Stand-in for the app's backend, which can't be had: an HTTP server (JDK com.sun.net.httpserver)
 * and the TCP push socket, both on loopback, state in memory, seeded from server-data.json
 * (stubs/server-data). The app reaches it through api.ApiUrls / config.ApiConfig, which take the
 * port from the "server.port" setting; the push socket listens on that port + 1 (login hands it to
 * the app as Member "Socket"/"Sport").
 *
 * Adding the endpoints of a job (other helpers):
 * - Write a class in this package implementing StubServer.Area and add one instance to the list in
 *   areas() below.
 * - In register(s): s.action("name", h) for calls that carry an action (form field "action", the
 *   JSON {action,data,md5}, or ?action= in the query; they go to /driverService.ashx or /api);
 *   s.path("/Driver/X.aspx", h) for calls with no action (params+safecode forms, signed JSON, GET,
 *   /d/...). The path is the one ApiUrls builds. An action, when registered, wins over the path.
 *   Registering a name twice throws. Paths of the stand-in itself go under /control/.
 * - A handler gets a Call: c.data holds the decoded fields (the "params" JSON of a safe form, the
 *   "data" of {action,data,md5}, a signed JSON without "sign", else the form/query/multipart fields
 *   as strings); c.str("Ucode") reads a field ignoring the key's case; c.files holds uploads;
 *   c.encoding says which encoding came. It returns the body: ok(result) / fail(msg) build the
 *   envelope {IsSuccess,ErrorCode,ErrorMsg,Result}; any other text goes out as it is (text/html).
 *   safecode, md5 and sign are checked before, as the app computes them; a mismatch gets fail().
 * - State: s.store (drivers in the Member JSON of the app, found by store.driver(ucode); orders in
 *   the Order JSON (UpperCamelCase keys); notices; config; version; any other section of
 *   server-data.json through store.array(name) / store.object(name): add your seed data there).
 *   A driver is on duty while its "Online" is 1 (store.onDuty): the work-state endpoint sets it.
 *   Handlers and socket messages run one at a time under the store's lock, so they may change the
 *   state freely.
 * - s.push.send(ucode, cmd, json) writes a frame to a connected driver; s.dispatcher creates and
 *   dispatches orders (the control call callOrder) and serves /d/getOrder.
 */
package com.ixbemex.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    /** The endpoints of one area of the app. */
    public interface Area {
        void register(StubServer s);
    }

    public interface Handler {
        String handle(Call c) throws Exception;
    }

    private static Area[] areas(StubServer s) {
        return new Area[] { new AccountEndpoints(), s.dispatcher, new MoneyEndpoints(), new OrderOfferEndpoints(), new OrderRunEndpoints(), s.me, new HomeEndpoints(), new OrdersTabEndpoints(), new MapEndpoints(), new BizOrderEndpoints(), new SettingsEndpoints() };
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final Store store;
    public final PushServer push = new PushServer(this);
    public final Dispatcher dispatcher = new Dispatcher(this);
    final MeEndpoints me = new MeEndpoints();
    private final Map<String, Handler> paths = new HashMap<String, Handler>();
    private final Map<String, Handler> actions = new HashMap<String, Handler>();
    private HttpServer http;
    private ExecutorService pool;
    private int port;
    /** Kept in the system properties under "stub.server.<port>", seen from every class loader (Robolectric's too). */
    private final AutoCloseable closer = this::stop;

    public StubServer(Store store) {
        this.store = store;
        for (Area a : areas(this)) {
            a.register(this);
        }
    }

    /** Starts a server with the seed data on loopback: HTTP on port, push socket on port + 1. */
    public static StubServer start(int port) throws Exception {
        StubServer s = new StubServer(Store.load());
        s.listen(port);
        return s;
    }

    /** A server of another class loader still on the port is stopped first. */
    public void listen(int port) throws Exception {
        this.port = port;
        Object old = System.getProperties().get("stub.server." + port);
        if (old instanceof AutoCloseable) {
            ((AutoCloseable) old).close();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.start();
        push.start(port + 1);
        System.getProperties().put("stub.server." + port, closer);
    }

    public boolean running() {
        return System.getProperties().get("stub.server." + port) == closer;
    }

    public void stop() {
        System.getProperties().remove("stub.server." + port, closer);
        push.stop();
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
        }
    }

    public int port() {
        return port;
    }

    public void path(String path, Handler h) {
        put(paths, path, h);
    }

    public void action(String action, Handler h) {
        put(actions, action, h);
    }

    private static void put(Map<String, Handler> map, String key, Handler h) {
        if (map.put(key, h) != null) {
            throw new IllegalStateException("registered twice: " + key);
        }
    }

    private void serve(HttpExchange ex) {
        int status = 200;
        String body;
        try {
            Call c = new Call(ex);
            Handler h = c.action != null ? actions.get(c.action) : null;
            if (h == null) {
                h = paths.get(c.path);
            }
            if (h == null) {
                status = 404;
                body = "no endpoint for " + c.path + (c.action != null ? " action=" + c.action : "");
            } else if (c.error != null) {
                body = fail(c.error);
            } else {
                synchronized (store) {
                    body = h.handle(c);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e);
        }
        try {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            boolean json = body.startsWith("{") || body.startsWith("[");
            ex.getResponseHeaders().set("Content-Type", (json ? "application/json" : "text/html") + "; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The envelope of a success; result may be a JsonElement, text, number, boolean, null or an object. */
    public static String ok(Object result) {
        return envelope(true, 0, "", result);
    }

    public static String fail(String msg) {
        return envelope(false, 1, msg, null);
    }

    private static String envelope(boolean success, int code, String msg, Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("IsSuccess", success);
        o.addProperty("ErrorCode", code);
        o.addProperty("ErrorMsg", msg);
        o.add("Result", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
        return GSON.toJson(o);
    }

    /** MD5 in hex, as the app's MD5Util; compare ignoring case. */
    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("server.port", 18080);
        start(port);
        System.out.println("server stand-in on 127.0.0.1:" + port + ", push socket on " + (port + 1));
    }
}
