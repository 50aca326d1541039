/*
 * Stand-in: routes of the local replacement server for the library's proximity API
 * (com.drasano.gimbalproximity): receivers, OAuth token and sign-in page, configuration, sightings
 * (posted gzipped), transmitter resolve, users and cleanup. Apps, transmitters and the configuration
 * come from proximity.json; receivers, tokens, sightings and users are kept while the server runs.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

final class ProximityRoutes {
    private static final String API = "/api/mbr/v1/";

    /** receiver id → api key of its app */
    private static final Map<String, String> RECEIVERS = new HashMap<>();
    /** access token → api key it was granted to */
    private static final Map<String, String> TOKENS = new HashMap<>();
    /** receiver id → sightings it uploaded */
    private static final Map<String, List<JsonObject>> SIGHTINGS = new HashMap<>();
    /** receiver id → users registered with it */
    private static final Map<String, List<JsonObject>> USERS = new HashMap<>();
    /** proximity.json, read once: it is only read, never changed */
    private static final JsonObject DATA = JsonParser.parseString(LocalServer.data("proximity.json")).getAsJsonObject();

    private ProximityRoutes() {
    }

    static void register() {
        LocalServer.route(API + "receivers", ProximityRoutes::receivers);
        LocalServer.route(API + "transmitters/resolve/", ProximityRoutes::resolve);
        LocalServer.route("/oauth/", ProximityRoutes::oauth);
    }

    private static JsonObject app(String apiKey) {
        for (JsonElement e : DATA.getAsJsonArray("apps")) {
            JsonObject app = e.getAsJsonObject();
            if (app.get("api_key").getAsString().equals(apiKey)) return app;
        }
        return null;
    }

    private static JsonObject body(LocalServer.Request req) throws IOException {
        byte[] bytes = req.body;
        if ("gzip".equalsIgnoreCase(req.header("Content-Encoding"))) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
                bytes = in.readAllBytes();
            }
        }
        String text = new String(bytes, StandardCharsets.UTF_8);
        return text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static LocalServer.Response error(int status, String reason) {
        JsonObject error = new JsonObject();
        error.addProperty("code", status);
        error.addProperty("reason", reason);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return LocalServer.Response.json(status, body.toString());
    }

    private static LocalServer.Response oauthError(String error, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.addProperty("error_description", description);
        return LocalServer.Response.json(401, body.toString());
    }

    private static synchronized boolean validToken(String token) {
        return token != null && TOKENS.containsKey(token);
    }

    private static synchronized String issueToken(String apiKey) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, apiKey);
        return token;
    }

    // POST receivers; receivers/{id}/configuration[/{version}]; receivers/{id}/sightings|users|cleanup
    private static LocalServer.Response receivers(LocalServer.Request req) throws IOException {
        String[] parts = req.path.substring(API.length()).split("/");
        if (parts.length == 1 && req.method.equals("POST")) {
            JsonObject request = body(req);
            String apiKey = text(request, "api_key");
            if (app(apiKey) == null) return error(403, "Unknown API key");
            String receiverId = UUID.randomUUID().toString();
            synchronized (ProximityRoutes.class) {
                RECEIVERS.put(receiverId, apiKey);
            }
            JsonObject out = new JsonObject();
            out.addProperty("receiver_id", receiverId);
            return LocalServer.Response.json(out.toString());
        }
        String receiverId = parts.length > 1 ? parts[1] : "";
        synchronized (ProximityRoutes.class) {
            if (!RECEIVERS.containsKey(receiverId)) return error(404, "Unknown receiver " + receiverId);
        }
        String what = parts.length > 2 ? parts[2] : "";
        JsonObject configuration = DATA.getAsJsonObject("configuration");
        if (what.equals("configuration") && parts.length == 3) {
            JsonObject out = new JsonObject();
            out.add("version", configuration.get("version"));
            return LocalServer.Response.json(out.toString());
        }
        if (what.equals("configuration") && parts.length == 4) {
            if (!parts[3].equals(configuration.get("version").getAsString())) {
                return error(404, "No configuration version " + parts[3]);
            }
            JsonObject values = configuration.getAsJsonObject("values").deepCopy();
            values.addProperty("proximity-users-path", API.substring(1) + "receivers/" + receiverId + "/users");
            JsonObject out = new JsonObject();
            out.add("version", configuration.get("version"));
            out.add("configuration", values);
            return LocalServer.Response.json(out.toString());
        }
        if (what.equals("sightings") && req.method.equals("POST")) {
            JsonArray sightings = body(req).getAsJsonArray("sightings");
            if (sightings == null) return error(400, "No sightings");
            synchronized (ProximityRoutes.class) {
                List<JsonObject> kept = SIGHTINGS.computeIfAbsent(receiverId, k -> new ArrayList<>());
                for (JsonElement s : sightings) kept.add(s.getAsJsonObject());
            }
            return LocalServer.Response.json("{}");
        }
        if (what.equals("users") && req.method.equals("POST")) {
            JsonObject user = body(req);
            if (text(user, "user_id") == null) return error(400, "No user id");
            synchronized (ProximityRoutes.class) {
                USERS.computeIfAbsent(receiverId, k -> new ArrayList<>()).add(user);
            }
            JsonObject out = new JsonObject();
            out.addProperty("user_id", text(user, "user_id"));
            out.addProperty("receiver_id", receiverId);
            return LocalServer.Response.json(out.toString());
        }
        if (what.equals("cleanup") && req.method.equals("POST")) {
            if (!validToken(req.query.get("access_token"))) return error(401, "Invalid access token");
            int deleted = 0;
            synchronized (ProximityRoutes.class) {
                List<JsonObject> s = SIGHTINGS.remove(receiverId);
                List<JsonObject> u = USERS.remove(receiverId);
                deleted += (s == null ? 0 : s.size()) + (u == null ? 0 : u.size());
            }
            JsonObject out = new JsonObject();
            out.addProperty("deleted", deleted);
            return LocalServer.Response.json(out.toString());
        }
        return error(404, "No route " + req.method + " " + req.path);
    }

    // transmitters/resolve/{payload}[/lookahead/24] (token), .../{payload}/receiver/{id}, gen4/{32 chars}/receiver/{id}
    private static LocalServer.Response resolve(LocalServer.Request req) {
        String[] parts = req.path.substring((API + "transmitters/resolve/").length()).split("/");
        boolean gen4 = parts[0].equals("gen4");
        String payload = gen4 ? parts[1] : parts[0];
        int rest = gen4 ? 2 : 1;
        if (parts.length > rest && parts[rest].equals("receiver")) {
            synchronized (ProximityRoutes.class) {
                if (parts.length <= rest + 1 || !RECEIVERS.containsKey(parts[rest + 1])) return error(404, "Unknown receiver");
            }
        } else if (!validToken(req.query.get("access_token"))) {
            return error(401, "Invalid access token");
        }
        String serviceId = req.query.get("service_id");
        for (JsonElement e : DATA.getAsJsonArray("transmitters")) {
            JsonObject t = e.getAsJsonObject();
            String known = t.get("payload").getAsString();
            boolean match = gen4
                    ? t.get("service_id").getAsString().equals("FEFD") && known.length() >= 34 && known.substring(2, 34).equalsIgnoreCase(payload)
                    : known.equalsIgnoreCase(payload) && (serviceId == null || t.get("service_id").getAsString().equalsIgnoreCase(serviceId));
            if (match) {
                JsonObject out = new JsonObject();
                out.add("identifier", t.get("identifier"));
                out.add("name", t.get("name"));
                return LocalServer.Response.json(out.toString());
            }
        }
        return error(404, "Unknown transmitter " + payload);
    }

    // oauth/token (JSON client credentials), oauth/authorize (sign-in page), oauth/callback
    private static LocalServer.Response oauth(LocalServer.Request req) throws IOException {
        String what = req.path.substring("/oauth/".length());
        if (what.equals("token") && req.method.equals("POST")) {
            JsonObject request = body(req);
            JsonObject app = app(text(request, "client_id"));
            if (app == null || !app.get("api_secret").getAsString().equals(text(request, "client_secret"))) {
                return oauthError("invalid_client", "Client authentication failed");
            }
            JsonObject out = new JsonObject();
            out.addProperty("access_token", issueToken(text(request, "client_id")));
            out.addProperty("token_type", "bearer");
            // The reply gives the token a lifetime of 3600 seconds, but this stub never ages or
            // drops a token: each token it issues stays in TOKENS, and passes validToken, until
            // the server stops.
            out.addProperty("expires_in", 3600);
            return LocalServer.Response.json(out.toString());
        }
        if (what.equals("authorize")) {
            String clientId = req.query.get("client_id");
            String redirect = req.query.get("redirect_uri");
            JsonObject app = app(clientId);
            if (app == null || redirect == null) return oauthError("invalid_client", "Unknown client");
            String target = redirect + "?access_token=" + issueToken(clientId) + "&token_type=bearer";
            return page("<h1>Sign in to " + app.get("name").getAsString() + "</h1>"
                    + "<p><a id=\"approve\" href=\"" + target + "\">Allow access</a></p>");
        }
        if (what.equals("callback")) {
            return page("<p>Signed in.</p>");
        }
        return error(404, "No route " + req.path);
    }

    private static LocalServer.Response page(String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
        return LocalServer.Response.html(html);
    }
}
