/* Stand-in: routes of the local replacement server for the beacon SDK's API (com.dratelin network.BeaconApi). */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

/**
 * Answers from beacon.json. Every request needs HTTP Basic auth with an app key and secret listed
 * there (401 otherwise). GET and POST /v1/beaconregions give the regions, GET /v1/geofences the
 * geofences; POST /v1/beacons/{uuid}/{major}/{minor}/notifications/search gives the notifications
 * of that beacon and .../geo/search its geo data (an unknown beacon has none: an empty list, an
 * empty object). POST /v1/events takes a tracking event (the server keeps every post).
 */
final class BeaconRoutes {
    private static final String BEACONS = "/v1/beacons/";

    private BeaconRoutes() {
    }

    static void register() {
        final JsonObject data = JsonParser.parseString(LocalServer.data("beacon.json")).getAsJsonObject();
        LocalServer.route("/v1/beaconregions", request -> {
            if (!authorized(data, request)) return unauthorized();
            if (request.method.equals("POST") && request.jsonObject() == null) return badRequest();
            return LocalServer.Response.json(data.get("regions").toString());
        });
        LocalServer.route("/v1/geofences", request -> {
            if (!authorized(data, request)) return unauthorized();
            return LocalServer.Response.json(data.get("geofences").toString());
        });
        LocalServer.route(BEACONS, request -> {
            if (!authorized(data, request)) return unauthorized();
            if (!request.method.equals("POST")) return LocalServer.Response.json(405, "{\"error\":\"method not allowed\"}");
            String[] parts = request.path.substring(BEACONS.length()).split("/");
            if (parts.length != 5 || !parts[4].equals("search")) return LocalServer.Response.notFound();
            int major;
            int minor;
            try {
                major = Integer.parseInt(parts[1]);
                minor = Integer.parseInt(parts[2]);
            } catch (NumberFormatException e) {
                return LocalServer.Response.json(400, "{\"error\":\"major and minor must be numbers\"}");
            }
            if (request.jsonObject() == null) return badRequest();
            JsonObject beacon = findBeacon(data, parts[0], major, minor);
            if (parts[3].equals("notifications")) {
                return LocalServer.Response.json(notificationsOf(data, beacon).toString());
            }
            if (parts[3].equals("geo")) {
                JsonElement geo = beacon != null ? beacon.get("geo") : null;
                return LocalServer.Response.json(geo != null ? geo.toString() : "{}");
            }
            return LocalServer.Response.notFound();
        });
        LocalServer.route("/v1/events", request -> {
            if (!authorized(data, request)) return unauthorized();
            if (!request.method.equals("POST")) return LocalServer.Response.json(405, "{\"error\":\"method not allowed\"}");
            if (request.jsonObject() == null) return badRequest();
            return LocalServer.Response.noContent();
        });
    }

    /** Basic auth: the user is the app key, the password its secret. */
    private static boolean authorized(JsonObject data, LocalServer.Request request) {
        String header = request.header("Authorization");
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) return false;
        String credentials;
        try {
            credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return false;
        }
        int colon = credentials.indexOf(':');
        if (colon < 0) return false;
        String key = credentials.substring(0, colon);
        String secret = credentials.substring(colon + 1);
        for (JsonElement app : data.getAsJsonArray("apps")) {
            JsonObject o = app.getAsJsonObject();
            if (o.get("appKey").getAsString().equals(key) && o.get("secret").getAsString().equals(secret)) return true;
        }
        return false;
    }

    /** UUIDs match in any letter case. */
    private static JsonObject findBeacon(JsonObject data, String uuid, int major, int minor) {
        for (JsonElement element : data.getAsJsonArray("beacons")) {
            JsonObject beacon = element.getAsJsonObject();
            if (beacon.get("uuid").getAsString().equalsIgnoreCase(uuid.toLowerCase(Locale.US))
                    && beacon.get("major").getAsInt() == major && beacon.get("minor").getAsInt() == minor) {
                return beacon;
            }
        }
        return null;
    }

    private static JsonArray notificationsOf(JsonObject data, JsonObject beacon) {
        JsonArray out = new JsonArray();
        if (beacon == null) return out;
        for (JsonElement id : beacon.getAsJsonArray("notifications")) {
            for (JsonElement element : data.getAsJsonArray("notifications")) {
                if (element.getAsJsonObject().get("_id").getAsString().equals(id.getAsString())) out.add(element);
            }
        }
        return out;
    }

    private static LocalServer.Response unauthorized() {
        return LocalServer.Response.json(401, "{\"error\":\"unauthorized\"}");
    }

    private static LocalServer.Response badRequest() {
        return LocalServer.Response.json(400, "{\"error\":\"a JSON object is expected\"}");
    }
}
