// Stand-in for the app's backend API server (the service behind ApiService, its web pages and its update check),
// listening on 127.0.0.1; SMS codes are written to its log instead of being sent.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * POST /api/&lt;ApiRepository method name&gt; with the request model as JSON answers {"code","msg","data"} (HTTP 200
 * for every code); the pages are plain GETs (see Pages). Settings (system properties): standin.port (default 8083,
 * or main's first argument; 0 = any free port), standin.data (data file), standin.state (file that keeps the
 * accounts between runs), standin.need_update, standin.latest_version, standin.relay.tcp/udp, standin.echo.tcp/udp.
 */
public class ApiServer {
    private static HttpServer server;
    private static ExecutorService executor;
    private static Store store;
    private static Pages pages;
    private static int boundPort;

    public static synchronized int start(int port) throws IOException {
        if (server != null) {
            return boundPort;
        }
        ServerData data = ServerData.load();
        Store s = new Store(data);
        Api api = new Api(data, s);
        Pages pages = new Pages(data, s, api);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", exchange -> handle(exchange, api, pages));
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-api");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        server = http;
        store = s;
        ApiServer.pages = pages;
        boundPort = http.getAddress().getPort();
        System.out.println("[standin-api] listening on http://127.0.0.1:" + boundPort);
        return boundPort;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            store = null;
            pages = null;
            System.out.println("[standin-api] stopped");
        }
    }

    /** The newest SMS code sent to that phone and not yet used or expired (what the phone would have received), or null. */
    public static synchronized String lastSmsCode(String phone) {
        Store s = store;
        if (s == null) {
            return null;
        }
        synchronized (s) {
            String code = null;
            long newest = 0;
            for (Map.Entry<String, Store.SmsCode> e : s.smsCodes.entrySet()) {
                Store.SmsCode c = e.getValue();
                if (e.getKey().split("\\|")[1].equals(phone) && c.expires > System.currentTimeMillis() && c.expires > newest) {
                    newest = c.expires;
                    code = c.code;
                }
            }
            return code;
        }
    }

    /** A new QR sign-in token, as another client's sign-in page shows it (same as GET /qr/new), or null when stopped. */
    public static synchronized String newQrToken() {
        if (store == null) {
            return null;
        }
        synchronized (store) {
            return pages.newQrToken();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", 8083);
        start(port);
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex, Api api, Pages pages) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null && !host.isEmpty() ? host : "127.0.0.1:" + boundPort);
            byte[] body = readAll(ex.getRequestBody());
            String text = new String(body, StandardCharsets.UTF_8);
            Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            JsonObject json = new JsonObject();
            if (type != null && type.contains("application/x-www-form-urlencoded")) {
                Map<String, String> form = parseQuery(text);
                params.putAll(form);
                for (Map.Entry<String, String> e : form.entrySet()) {
                    json.addProperty(e.getKey(), e.getValue());
                }
            } else if (!text.trim().isEmpty()) {
                JsonElement parsed = JsonParser.parseString(text);
                if (parsed.isJsonObject()) {
                    json = parsed.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            params.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            }
            Store s = store;
            if (s == null) {
                send(ex, 503, "text/plain", "stopped".getBytes(StandardCharsets.UTF_8));
                return;
            }
            synchronized (s) {
                if (path.startsWith("/api/") && "POST".equals(ex.getRequestMethod())) {
                    String method = path.substring("/api/".length());
                    Api.Reply reply = api.call(method, json, base);
                    if (reply == null) {
                        System.out.println("[standin-api] POST " + path + " -> 404");
                        send(ex, 404, "application/json; charset=utf-8",
                                Api.fail(404, "no such method: " + method).toJson().toString().getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    s.save();
                    System.out.println("[standin-api] POST " + path + " -> " + reply.code + (reply.code == 0 ? "" : " " + reply.msg));
                    send(ex, 200, "application/json; charset=utf-8", reply.toJson().toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Pages.Page page = pages.get(path, params, base);
                if (page == null) {
                    page = Pages.notFound(path);
                }
                System.out.println("[standin-api] " + ex.getRequestMethod() + " " + path + " -> " + page.status);
                send(ex, page.status, page.type, page.body);
            }
        } catch (RuntimeException e) {
            System.out.println("[standin-api] " + ex.getRequestURI() + " failed: " + e);
            send(ex, 400, "application/json; charset=utf-8",
                    Api.fail(Api.BAD_PARAM, "bad request: " + e.getMessage()).toJson().toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                map.put(key, value);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }
}
