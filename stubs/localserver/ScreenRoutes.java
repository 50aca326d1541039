/* Stand-in: routes of the local replacement server for the mall content screens' API (stores, dining, events, movies, sales, jobs). */
package localserver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers {base}/{mall}/... (base = the app's serverAddress path) from screens.json, for each mall
 * the data holds: tenant categories with their tenants, all tenants, dining, a tenant's image,
 * areas and the area map page, a tenant, events (dated from the request's month), sales, movies,
 * jobs and the trends page; and each mall web site's sales and trends pages.
 */
final class ScreenRoutes {
    static final String BASE_PATH = "/api/v1/properties/";

    private ScreenRoutes() {
    }

    static void register() {
        try {
            JSONObject malls = new JSONObject(LocalServer.data("screens.json")).getJSONObject("malls");
            for (Iterator<String> it = malls.keys(); it.hasNext(); ) {
                final String mallId = it.next();
                final JSONObject mall = malls.getJSONObject(mallId);
                final String prefix = BASE_PATH + mallId + "/";
                LocalServer.Route route = request -> answer(mall, request, request.path.substring(prefix.length()));
                LocalServer.route(prefix, route);
                // MallRoutes answers {base}/{mall}/info and /info/hours; the trends page is ours
                LocalServer.route(prefix + "info/trend", route);
            }
            // the sales and trends pages of each mall's web site (MallRoutes serves the rest of it)
            JSONArray sites = new JSONObject(LocalServer.data("malls.json")).getJSONArray("malls");
            for (int i = 0; i < sites.length(); i++) {
                final JSONObject site = sites.getJSONObject(i);
                final JSONObject mall = malls.optJSONObject(String.valueOf(site.getInt("id")));
                if (mall == null) continue;
                final String name = site.getString("name");
                LocalServer.route("/sites/" + site.getString("slug") + "/sales", request -> salesPage(name, mall));
                LocalServer.route("/sites/" + site.getString("slug") + "/trends", request -> LocalServer.Response.html(
                        "<html><body><h1>" + escape(name) + "</h1><h2>Trends</h2>" + mall.getString("trend") + "</body></html>"));
            }
            // the movie posters (MovieDetail loads "{server}/" + poster)
            LocalServer.route("/assets/", request -> poster(malls, request.path.substring(1)));
            // the product-search information page of the old mall home (CherryHillMall's "more info")
            LocalServer.route("/product_search/mobileinfo", request -> mobileInfoPage(sites, malls));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static LocalServer.Response answer(JSONObject mall, LocalServer.Request request, String rest) throws JSONException {
        switch (rest) {
            case "tenant_categories/with_tenants_detail":
                return json(categories(mall));
            case "tenant_categories/all_tenants_detail": {
                JSONArray out = new JSONArray();
                JSONArray tenants = mall.getJSONArray("tenants");
                for (int i = 0; i < tenants.length(); i++) {
                    out.put(new JSONObject().put("tenant", tenant(tenants.getJSONObject(i))));
                }
                return json(out);
            }
            case "tenant_categories/dining": {
                JSONArray out = new JSONArray();
                JSONArray categories = categories(mall);
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject category = categories.getJSONObject(i);
                    if (category.getJSONObject("tenant_category").getInt("id") == mall.getInt("dining")) {
                        out.put(category);
                    }
                }
                return json(out);
            }
            case "tenant_categories/tenant_image": {
                JSONObject found = tenantBySuite(mall, request.query.get("suite_id"));
                if (found == null) return LocalServer.Response.notFound();
                return json(new JSONObject().put("tenant", new JSONObject().put("image", found.getString("image"))));
            }
            case "areas/getarea":
                return areaPage(mall, request.query.get("suit_id"));
            case "events":
                return json(events(mall));
            case "sales": {
                JSONArray out = new JSONArray();
                JSONArray sales = mall.getJSONArray("sales");
                for (int i = 0; i < sales.length(); i++) out.put(new JSONObject().put("sale", sales.getJSONObject(i)));
                return json(out);
            }
            case "movies":
                return json(movies(mall));
            case "jobs": {
                JSONArray out = new JSONArray();
                JSONArray jobs = mall.getJSONArray("jobs");
                for (int i = 0; i < jobs.length(); i++) out.put(new JSONObject().put("job", jobs.getJSONObject(i)));
                return json(out);
            }
            case "info/trend": {
                JSONObject page = new JSONObject().put("content", mall.getString("trend"));
                return json(new JSONArray().put(new JSONObject().put("webpage", page)));
            }
            default:
                break;
        }
        if (rest.startsWith("areas/")) {
            JSONObject area = byId(mall.getJSONArray("areas"), rest.substring("areas/".length()));
            if (area == null) return LocalServer.Response.notFound();
            return json(new JSONObject().put("area", new JSONObject().put("id", area.getInt("id"))
                    .put("name", area.getString("name"))));
        }
        if (rest.startsWith("tenants/")) {
            JSONObject found = byId(mall.getJSONArray("tenants"), rest.substring("tenants/".length()));
            if (found == null) return LocalServer.Response.notFound();
            return json(new JSONObject().put("tenant", tenant(found)));
        }
        return LocalServer.Response.notFound();
    }

    /** The categories as [{"tenant_category":{id,name,tenants:[TENANT…]}}], tenants flat. */
    private static JSONArray categories(JSONObject mall) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray categories = mall.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            JSONArray tenants = new JSONArray();
            JSONArray ids = category.getJSONArray("tenants");
            for (int j = 0; j < ids.length(); j++) {
                JSONObject found = byId(mall.getJSONArray("tenants"), String.valueOf(ids.getInt(j)));
                if (found != null) tenants.put(tenant(found));
            }
            out.put(new JSONObject().put("tenant_category", new JSONObject().put("id", category.getInt("id"))
                    .put("name", category.getString("name")).put("tenants", tenants)));
        }
        return out;
    }

    /** A tenant as the app reads it (the image is served on its own route). */
    private static JSONObject tenant(JSONObject data) throws JSONException {
        JSONObject out = new JSONObject(data.toString());
        out.remove("image");
        return out;
    }

    private static JSONObject tenantBySuite(JSONObject mall, String suiteId) throws JSONException {
        JSONArray tenants = mall.getJSONArray("tenants");
        for (int i = 0; i < tenants.length(); i++) {
            JSONObject t = tenants.getJSONObject(i);
            if (String.valueOf(t.getJSONObject("suite").getInt("id")).equals(suiteId)) return t;
        }
        return null;
    }

    private static JSONObject byId(JSONArray items, String id) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (String.valueOf(items.getJSONObject(i).getInt("id")).equals(id)) return items.getJSONObject(i);
        }
        return null;
    }

    /**
     * The events, each dated in the month "month" months after the request's month, from "day" for
     * "days" days, with the date forms the screens parse.
     */
    private static JSONArray events(JSONObject mall) throws JSONException {
        SimpleDateFormat longDate = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.US);
        SimpleDateFormat isoDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        JSONArray out = new JSONArray();
        JSONArray events = mall.getJSONArray("events");
        for (int i = 0; i < events.length(); i++) {
            JSONObject e = events.getJSONObject(i);
            Calendar start = Calendar.getInstance();
            start.set(Calendar.DAY_OF_MONTH, 1);
            start.add(Calendar.MONTH, e.getInt("month"));
            start.set(Calendar.DAY_OF_MONTH, e.getInt("day"));
            Calendar end = (Calendar) start.clone();
            end.add(Calendar.DAY_OF_MONTH, e.getInt("days") - 1);
            JSONObject event = new JSONObject()
                    .put("id", e.getInt("id"))
                    .put("title", e.getString("title"))
                    .put("startsAt", longDate.format(start.getTime()))
                    .put("endsAt", longDate.format(end.getTime()))
                    .put("start_date", isoDate.format(start.getTime()))
                    .put("end_date", isoDate.format(end.getTime()))
                    .put("starts_at", isoDate.format(start.getTime()) + "T" + e.getString("from") + "Z")
                    .put("ends_at", isoDate.format(end.getTime()) + "T" + e.getString("to") + "Z")
                    .put("content", e.getString("content"))
                    .put("tenant_id", e.getString("tenant_id"));
            out.put(new JSONObject().put("event", event));
        }
        return out;
    }

    /** [{"movie":{"movie":{…}},"timing":[{"movie_schedule_time":{"scheduled_time":…}}]}]. */
    private static JSONArray movies(JSONObject mall) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray movies = mall.getJSONArray("movies");
        for (int i = 0; i < movies.length(); i++) {
            JSONObject m = new JSONObject(movies.getJSONObject(i).toString());
            JSONArray times = (JSONArray) m.remove("times");
            JSONArray timing = new JSONArray();
            for (int j = 0; j < times.length(); j++) {
                timing.put(new JSONObject().put("movie_schedule_time",
                        new JSONObject().put("scheduled_time", times.getString(j))));
            }
            out.put(new JSONObject().put("movie", new JSONObject().put("movie", m)).put("timing", timing));
        }
        return out;
    }

    /**
     * The mall map page with the suite's area marked; its script reports the marker's x and y (two
     * alerts), which CustomWebView scrolls to.
     */
    private static LocalServer.Response areaPage(JSONObject mall, String suiteId) throws JSONException {
        JSONObject found = tenantBySuite(mall, suiteId);
        if (found == null) return LocalServer.Response.notFound();
        JSONObject area = byId(mall.getJSONArray("areas"), String.valueOf(found.getJSONObject("suite").getInt("area_id")));
        int x = area.getInt("x");
        int y = area.getInt("y");
        String html = "<html><body style=\"margin:0\">"
                + "<div style=\"position:relative;width:1000px;height:800px;background:#e8e8e8\">"
                + "<div style=\"position:absolute;left:" + (x - 10) + "px;top:" + (y - 10) + "px;width:20px;height:20px;"
                + "border-radius:10px;background:#d32f2f\"></div>"
                + "<div style=\"position:absolute;left:" + (x + 14) + "px;top:" + (y - 10) + "px\">"
                + escape(found.getString("name")) + " - " + escape(area.getString("name")) + "</div></div>"
                + "<script>alert('" + x + "');alert('" + y + "');</script></body></html>";
        return LocalServer.Response.html(html);
    }

    /** The web site's sales page: each sale's headline, dates, store and text. */
    private static LocalServer.Response salesPage(String mallName, JSONObject mall) throws JSONException {
        StringBuilder html = new StringBuilder("<html><body><h1>").append(escape(mallName)).append("</h1><h2>Sales</h2>");
        JSONArray sales = mall.getJSONArray("sales");
        if (sales.length() == 0) html.append("<p>No sales right now.</p>");
        for (int i = 0; i < sales.length(); i++) {
            JSONObject sale = sales.getJSONObject(i);
            JSONObject store = byId(mall.getJSONArray("tenants"), sale.getString("tenant_id"));
            html.append("<h3>").append(sale.getString("headline")).append("</h3><p>")
                    .append(escape(sale.getString("startsOn"))).append(" - ").append(escape(sale.getString("endsOn")))
                    .append(store == null ? "" : ", " + escape(store.getString("name"))).append("</p>")
                    .append(sale.getString("content").isEmpty() ? sale.getString("teaser") : sale.getString("content"));
        }
        return LocalServer.Response.html(html.append("</body></html>").toString());
    }

    /** Which malls' stores the product search covers. */
    private static LocalServer.Response mobileInfoPage(JSONArray sites, JSONObject malls) throws JSONException {
        StringBuilder html = new StringBuilder("<html><body><h2>Product search</h2><p>Search the products of these malls' stores:</p><ul>");
        for (int i = 0; i < sites.length(); i++) {
            JSONObject mall = malls.optJSONObject(String.valueOf(sites.getJSONObject(i).getInt("id")));
            html.append("<li>").append(escape(sites.getJSONObject(i).getString("name"))).append(" (")
                    .append(mall == null ? 0 : mall.getJSONArray("tenants").length()).append(" stores)</li>");
        }
        return LocalServer.Response.html(html.append("</ul></body></html>").toString());
    }

    /** A movie's poster: a plain image in a colour of its own (the data names no picture). */
    private static LocalServer.Response poster(JSONObject malls, String path) throws JSONException {
        for (Iterator<String> it = malls.keys(); it.hasNext(); ) {
            JSONArray movies = malls.getJSONObject(it.next()).getJSONArray("movies");
            for (int i = 0; i < movies.length(); i++) {
                if (!movies.getJSONObject(i).getString("poster").equals(path)) continue;
                int id = movies.getJSONObject(i).getInt("id");
                int rgb = (60 + id * 53 % 160) << 16 | (60 + id * 97 % 160) << 8 | (60 + id * 31 % 160);
                try {
                    return ProductRoutes.png(60, 90, rgb, null);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return LocalServer.Response.notFound();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static LocalServer.Response json(Object json) {
        return LocalServer.Response.json(json.toString());
    }
}
