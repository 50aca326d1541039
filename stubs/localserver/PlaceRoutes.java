/* Stand-in: routes of the local replacement server for the user-context SDK's service (com.zalsavo faar, reached
 * through its RestClient at the setting faar-server-url of proximity.properties). */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers under /faar/ from places.json and from what was registered here:
 * POST users ({"app"}) registers a user of the organization of that app and answers
 * {"id", "app", "organization_id"} (404 for an app of no organization);
 * GET organizations/{id}/places lists that organization's places;
 * GET users/{id}/profile gives the profile generated for the users of the user's organization, created
 * when the user registered (404 for an unknown user or an organization with none);
 * POST users/{id}/content/search ({"search_attributes"}) gives the content of the user's organization that
 * carries any of the attributes and records its delivery to the user;
 * POST users/{id}/push_registration ({"registration_id"}) keeps the user's push registration id, which GET
 * answers;
 * GET users/{id}/content/history?organization_id= lists those deliveries of that organization's content;
 * POST events takes an analytics event ({"type", ...}; the server keeps every post).
 */
final class PlaceRoutes {
    private static final String USERS = "/faar/users/";
    private static final String ORGANIZATIONS = "/faar/organizations/";

    /** The registered users by id, and per user the deliveries: content uuid to {count, last time}. */
    private static final Map<Long, JsonObject> users = new HashMap<>();
    private static final Map<Long, Map<String, long[]>> deliveries = new HashMap<>();

    private PlaceRoutes() {
    }

    static void register() {
        final JsonObject data = JsonParser.parseString(LocalServer.data("places.json")).getAsJsonObject();
        LocalServer.route("/faar/users", request -> {
            JsonObject body = request.jsonObject();
            if (!request.method.equals("POST") || body == null || !body.has("app")) return badRequest();
            JsonObject organization = find(data.getAsJsonArray("organizations"), "app", body.get("app"));
            if (organization == null) return LocalServer.Response.notFound();
            JsonObject user = new JsonObject();
            synchronized (users) {
                user.addProperty("id", users.size() + 1L);
                user.add("app", body.get("app"));
                user.add("organization_id", organization.get("id"));
                users.put(user.get("id").getAsLong(), user);
            }
            JsonObject answer = user.deepCopy();
            user.addProperty("registered", System.currentTimeMillis());
            return LocalServer.Response.json(201, answer.toString());
        });
        LocalServer.route(ORGANIZATIONS, request -> {
            String[] parts = request.path.substring(ORGANIZATIONS.length()).split("/");
            if (parts.length != 2 || !parts[1].equals("places")) return LocalServer.Response.notFound();
            JsonArray places = new JsonArray();
            for (JsonElement place : data.getAsJsonArray("places")) {
                if (place.getAsJsonObject().get("organization_id").getAsString().equals(parts[0])) places.add(place);
            }
            return LocalServer.Response.json(places.toString());
        });
        LocalServer.route(USERS, request -> {
            String[] parts = request.path.substring(USERS.length()).split("/", 2);
            JsonObject user;
            synchronized (users) {
                user = parts.length == 2 ? users.get(parseId(parts[0])) : null;
            }
            if (user == null) return LocalServer.Response.notFound();
            long userId = user.get("id").getAsLong();
            switch (parts[1]) {
                case "profile":
                    return profile(data, user);
                case "content/search":
                    JsonObject body = request.jsonObject();
                    if (!request.method.equals("POST") || body == null) return badRequest();
                    return search(data, user, body.getAsJsonObject("search_attributes"));
                case "content/history":
                    return history(data, userId, request.query.get("organization_id"));
                case "push_registration":
                    return pushRegistration(request, user);
                default:
                    return LocalServer.Response.notFound();
            }
        });
        LocalServer.route("/faar/events", request -> {
            JsonObject body = request.jsonObject();
            if (!request.method.equals("POST") || body == null || !body.has("type")) return badRequest();
            return LocalServer.Response.noContent();
        });
    }

    private static LocalServer.Response profile(JsonObject data, JsonObject user) {
        JsonObject profile = find(data.getAsJsonArray("profiles"), "organization_id", user.get("organization_id"));
        if (profile == null) return LocalServer.Response.notFound();
        JsonObject answer = new JsonObject();
        answer.add("creation_time", user.get("registered"));
        answer.add("attributes", profile.get("attributes"));
        return LocalServer.Response.json(answer.toString());
    }

    /** POST keeps the push registration id on the user; GET answers the one kept. */
    private static LocalServer.Response pushRegistration(LocalServer.Request request, JsonObject user) {
        synchronized (users) {
            if (request.method.equals("GET")) {
                JsonObject answer = new JsonObject();
                answer.add("registration_id", user.get("registration_id"));
                return LocalServer.Response.json(answer.toString());
            }
            JsonObject body = request.jsonObject();
            if (body == null || !body.has("registration_id")) return badRequest();
            user.add("registration_id", body.get("registration_id"));
        }
        return LocalServer.Response.noContent();
    }

    /** The content of the user's organization that carries any of the attributes (none for none), each delivery recorded. */
    private static LocalServer.Response search(JsonObject data, JsonObject user, JsonObject attributes) {
        long userId = user.get("id").getAsLong();
        JsonArray found = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("content")) {
            if (!element.getAsJsonObject().get("organization_id").equals(user.get("organization_id"))) continue;
            JsonObject carried = element.getAsJsonObject().getAsJsonObject("content_attributes").getAsJsonObject("attributes");
            boolean matches = false;
            if (attributes != null) {
                for (Map.Entry<String, JsonElement> wanted : attributes.entrySet()) {
                    matches |= wanted.getValue().equals(carried.get(wanted.getKey()));
                }
            }
            if (matches) found.add(element);
        }
        long now = System.currentTimeMillis();
        synchronized (users) {
            Map<String, long[]> delivered = deliveries.computeIfAbsent(userId, id -> new LinkedHashMap<>());
            for (JsonElement content : found) {
                long[] record = delivered.computeIfAbsent(content.getAsJsonObject().get("uuid").getAsString(), uuid -> new long[2]);
                record[0]++;
                record[1] = now;
            }
        }
        return LocalServer.Response.json(found.toString());
    }

    private static LocalServer.Response history(JsonObject data, long userId, String organizationId) {
        JsonArray history = new JsonArray();
        synchronized (users) {
            for (Map.Entry<String, long[]> delivery : deliveries.getOrDefault(userId, Map.of()).entrySet()) {
                JsonObject content = find(data.getAsJsonArray("content"), "uuid", new JsonPrimitive(delivery.getKey()));
                if (!content.get("organization_id").getAsString().equals(organizationId)) continue;
                JsonObject entry = new JsonObject();
                entry.add("content_descriptor", content);
                entry.addProperty("delivered_to_user_count", delivery.getValue()[0]);
                entry.addProperty("last_delivery_time", delivery.getValue()[1]);
                history.add(entry);
            }
        }
        return LocalServer.Response.json(history.toString());
    }

    private static JsonObject find(JsonArray items, String key, JsonElement value) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get(key).equals(value)) return item.getAsJsonObject();
        }
        return null;
    }

    private static Long parseId(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static LocalServer.Response badRequest() {
        return LocalServer.Response.json(400, "{\"error\":\"a JSON object is expected\"}");
    }
}
