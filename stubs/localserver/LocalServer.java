/*
 * Stand-in: the local replacement server for the app's and the SDKs' servers, which can't be had here.
 * A small JDK HTTP server on the loopback address; each part's routes live in their own class and answer
 * from the data files beside this one (on the class path under /localserver/) and from the request.
 */
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;

public final class LocalServer {

    /** The one setting that the app's and the SDKs' server addresses are pointed at. */
    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT;

    /** A request as the routes see it. */
    public static final class Request {
        public String method;
        public String path;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body;

        public String body() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object, or null when it is none. */
        public JsonObject jsonObject() {
            try {
                JsonElement json = JsonParser.parseString(body());
                return json.isJsonObject() ? json.getAsJsonObject() : null;
            } catch (JsonSyntaxException e) {
                return null;
            }
        }

        public String header(String name) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            }
            return null;
        }
    }

    /** A reply: status, content type and body. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(int status, String json) {
            return new Response(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response json(String json) {
            return json(200, json);
        }

        public static Response html(String page) {
            return new Response(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }

        public static Response noContent() {
            return new Response(204, "application/json; charset=utf-8", new byte[0]);
        }

        public static Response notFound() {
            return json(404, "{\"error\":\"not found\"}");
        }
    }

    /** A route's JSONException, like its other failures, answers 500. */
    public interface Route {
        Response handle(Request request) throws IOException, JSONException;
    }

    private static final class Entry {
        final String prefix;
        final Route route;

        Entry(String prefix, Route route) {
            this.prefix = prefix;
            this.route = route;
        }
    }

    private static final List<Entry> ROUTES = new ArrayList<>();
    /** Every request received, newest last: what the posts left here. */
    public static final List<Request> RECEIVED = new ArrayList<>();
    private static HttpServer server;

    private LocalServer() {
    }

    /** Adds a route for every path that starts with the prefix; the longest prefix wins. */
    public static synchronized void route(String prefix, Route route) {
        ROUTES.add(new Entry(prefix, route));
    }

    /** Starts the server once; later calls return at once. */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        MallRoutes.register();
        ScreenRoutes.register();
        ProductRoutes.register();
        BeaconRoutes.register();
        ProximityRoutes.register();
        PlaceRoutes.register();
        server = bind();
        server.createContext("/", LocalServer::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "localserver");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Binds the port, waiting while another run on this machine still holds it. */
    private static HttpServer bind() throws IOException {
        long until = System.currentTimeMillis() + 180_000;
        while (true) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > until) throw e;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    throw new IOException(ie);
                }
            }
        }
    }

    public static synchronized List<Request> received(String pathPrefix) {
        List<Request> out = new ArrayList<>();
        for (Request r : RECEIVED) if (r.path.startsWith(pathPrefix)) out.add(r);
        return out;
    }

    /** Reads a data file shipped beside this class. */
    public static String data(String name) {
        try (InputStream in = LocalServer.class.getResourceAsStream("/localserver/" + name)) {
            if (in == null) throw new IllegalStateException("no data file " + name);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        Request req = new Request();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getRawPath();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                req.query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            req.headers.put(h.getKey(), String.join(",", h.getValue()));
        }
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            req.body = bytes.toByteArray();
        }
        Route best = null;
        int bestLength = -1;
        synchronized (LocalServer.class) {
            RECEIVED.add(req);
            for (Entry e : ROUTES) {
                if (req.path.startsWith(e.prefix) && e.prefix.length() > bestLength) {
                    best = e.route;
                    bestLength = e.prefix.length();
                }
            }
        }
        Response res;
        try {
            res = best == null ? Response.notFound() : best.handle(req);
        } catch (RuntimeException | JSONException e) {
            res = Response.json(500, "{\"error\":\"" + e + "\"}");
        }
        ex.getResponseHeaders().set("Content-Type", res.contentType);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(res.body);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("local server on " + BASE);
        Thread.currentThread().join();
    }
}
