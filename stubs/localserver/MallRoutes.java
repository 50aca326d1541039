/* Stand-in: routes of the local replacement server for the mall API of the app's start path (com.pelroren shell). */
package localserver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers from malls.json: the list of malls (GET {base}), a mall's info with its address
 * (GET {base}/{mall}/info) and hours (GET {base}/{mall}/info/hours), the push registration
 * (GET and POST /api/notifications; the posts stay in LocalServer.RECEIVED) and each mall's web site
 * (/sites/{slug}/...), whose address the mall list hands out as website_url.
 */
final class MallRoutes {
    static final String BASE_PATH = "/api/v1/properties";

    private MallRoutes() {
    }

    static void register() {
        final JSONArray malls;
        try {
            malls = new JSONObject(LocalServer.data("malls.json")).getJSONArray("malls");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        LocalServer.route(BASE_PATH, request -> {
            if (!request.path.equals(BASE_PATH) && !request.path.equals(BASE_PATH + "/")) return LocalServer.Response.notFound();
            JSONArray out = new JSONArray();
            for (int i = 0; i < malls.length(); i++) {
                out.put(new JSONObject().put("property", property(malls.getJSONObject(i))));
            }
            return LocalServer.Response.json(out.toString());
        });
        for (int i = 0; i < malls.length(); i++) {
            final JSONObject mall = malls.optJSONObject(i);
            final String infoPath = BASE_PATH + "/" + mall.optInt("id") + "/info";
            LocalServer.route(infoPath, request -> {
                String rest = request.path.substring(infoPath.length());
                if (rest.isEmpty() || rest.equals("/")) {
                    return LocalServer.Response.json(new JSONObject().put("property", property(mall)).toString());
                }
                if (rest.equals("/hours")) {
                    JSONObject property = property(mall);
                    return LocalServer.Response.json(new JSONObject()
                            .put("daily_hours", property.get("daily_hours"))
                            .put("special_hours", property.get("special_hours")).toString());
                }
                return LocalServer.Response.notFound();
            });
            final String site = "/sites/" + mall.optString("slug");
            LocalServer.route(site, request -> {
                String page = request.path.substring(site.length()).replaceAll("^/+|/+$", "");
                return page(mall, page);
            });
        }
        LocalServer.route("/api/notifications", request -> {
            String deviceId;
            String propertyId = "";
            if (request.method.equals("POST")) {
                java.util.Map<String, String> form = ProductRoutes.form(request.body());
                deviceId = form.get("notification[device_id]");
                if (form.containsKey("property_id")) propertyId = form.get("property_id");
            } else {
                deviceId = request.query.get("device_id");
            }
            if (deviceId == null || deviceId.isEmpty()) {
                return LocalServer.Response.json(422, new JSONObject().put("error", "device_id missing").toString());
            }
            return LocalServer.Response.json(201, new JSONObject().put("notification",
                    new JSONObject().put("device_id", deviceId).put("property_id", propertyId)).toString());
        });
    }

    /** A mall as the app reads it: its data with website_url and the special hours dated from today. */
    static JSONObject property(JSONObject mall) throws JSONException {
        JSONObject p = new JSONObject(mall.toString());
        p.remove("special_hours");
        p.remove("slug");
        p.put("website_url", LocalServer.BASE + "/sites/" + mall.getString("slug"));
        JSONObject special = new JSONObject();
        JSONArray list = mall.getJSONArray("special_hours");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (int i = 0; i < list.length(); i++) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, list.getJSONObject(i).getInt("day_offset"));
            special.put(day.format(c.getTime()), list.getJSONObject(i).getString("hours"));
        }
        p.put("special_hours", special);
        return p;
    }

    private static LocalServer.Response page(JSONObject mall, String page) {
        String title = page.isEmpty() ? "Welcome" : Character.toUpperCase(page.charAt(0)) + page.substring(1);
        StringBuilder html = new StringBuilder("<html><head><title>").append(mall.optString("name"))
                .append("</title></head><body><h1>").append(mall.optString("name")).append("</h1><h2>")
                .append(title).append("</h2><p>").append(mall.optString("address_street")).append(", ")
                .append(mall.optString("address_city")).append(", ").append(mall.optString("address_state"))
                .append("</p><p>Call ").append(mall.optString("main_telephone")).append("</p><ul>");
        JSONObject hours = mall.optJSONObject("daily_hours");
        for (String d : new String[] {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"}) {
            html.append("<li>").append(Character.toUpperCase(d.charAt(0))).append(d.substring(1)).append(": ")
                    .append(hours.optString(d)).append("</li>");
        }
        html.append("</ul></body></html>");
        return LocalServer.Response.html(html.toString());
    }
}
