/* Stand-in: routes of the local replacement server for product search, shopping-list e-mail, receipts, sharing and parking API. */
package localserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers from products.json and the request: the product search by words, retailer, price range
 * and page (10 a page, the count of all matches), the product-to-tenant ids, the e-mailed
 * shopping list, the receipt upload, the gift promotion's pages, signature and credits, the link
 * shortener, the parking static map, the product images and the data posts of
 * com.velvalia.DataTransferInterface. The outside hosts the app names sit under their own path
 * here (/tinyurl, /ziploop, /giftpromo, /promoservice, /shopcenter, /maps, /app-api).
 */
final class ProductRoutes {
    static final int PAGE_SIZE = 10;
    private static final Map<String, String> SHORT_LINKS = new LinkedHashMap<>();
    private static final Set<String> SIGNATURES = new HashSet<>();
    private static final Set<String> CHECKED_IN = new HashSet<>();
    private static int nextUser = 77;

    private ProductRoutes() {
    }

    static void register() {
        final JSONObject malls;
        try {
            malls = new JSONObject(LocalServer.data("products.json")).getJSONObject("malls");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        LocalServer.route("/api/product_search", r -> search(malls, r));
        LocalServer.route("/api/product_search_ids", r -> ids(malls, r));
        LocalServer.route("/product_search/email_from_phone", ProductRoutes::email);
        LocalServer.route("/product_images/", ProductRoutes::productImage);
        LocalServer.route("/tinyurl/api-create.php", ProductRoutes::shorten);
        LocalServer.route("/tinyurl/t/", ProductRoutes::expand);
        LocalServer.route("/ziploop/partner/1/upload", ProductRoutes::upload);
        LocalServer.route("/giftpromo/fbsweeps/", ProductRoutes::promoPage);
        LocalServer.route("/promoservice/api/signature.json", ProductRoutes::signature);
        LocalServer.route("/promoservice/sweeps/awardSweepentryCredits.json", ProductRoutes::award);
        LocalServer.route("/shopcenter/promos/enter_to_win/", ProductRoutes::promoResult);
        LocalServer.route("/maps/api/staticmap", ProductRoutes::staticMap);
        LocalServer.route("/app-api/", ProductRoutes::appApi);
    }

    // ---- product search (E14, E15) ------------------------------------------------------------

    private static LocalServer.Response search(JSONObject malls, LocalServer.Request r) throws JSONException {
        String words = r.query.getOrDefault("search", "").trim();
        String retailer = r.query.getOrDefault("retailer_id", "").trim();
        Double low = number(r.query.get("price_low"));
        Double high = number(r.query.get("price_high"));
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(r.query.getOrDefault("page", "1").trim()));
        } catch (NumberFormatException ignored) {
        }
        boolean noWords = words.isEmpty() || words.equalsIgnoreCase("n" + "ull");
        List<JSONObject> found = new ArrayList<>();
        JSONObject mall = malls.optJSONObject(r.query.getOrDefault("property_id", ""));
        // A search needs words, except within one retailer, where no words means all its products.
        if (mall != null && !(noWords && retailer.isEmpty())) {
            JSONArray products = mall.getJSONArray("products");
            for (int i = 0; i < products.length(); i++) {
                JSONObject p = products.getJSONObject(i);
                if (!retailer.isEmpty() && !retailer.equals(p.getString("retailer_id"))) continue;
                if (!noWords && !matches(p, words)) continue;
                double price = Double.parseDouble(p.getString("price"));
                if (low != null && price < low) continue;
                if (high != null && price > high) continue;
                found.add(p);
            }
        }
        JSONArray results = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            results.put(new JSONObject().put("SearchResult", result(mall, found.get(i))));
        }
        return LocalServer.Response.json(new JSONObject().put("count", String.valueOf(found.size()))
                .put("results", results).toString());
    }

    private static boolean matches(JSONObject p, String words) throws JSONException {
        String text = (p.getString("name") + " " + p.getString("descriptionLong")).toLowerCase(Locale.ROOT);
        for (String word : words.toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!text.contains(word)) return false;
        }
        return true;
    }

    private static JSONObject result(JSONObject mall, JSONObject p) throws JSONException {
        JSONObject retailer = retailer(mall, p.getString("retailer_id"));
        JSONObject image = new JSONObject().put("ImageInfo",
                new JSONObject().put("link", LocalServer.BASE + "/product_images/" + p.getString("id") + ".png"));
        return new JSONObject()
                .put("price", p.getString("price"))
                .put("product", new JSONObject().put("id", p.getString("id")).put("name", p.getString("name"))
                        .put("descriptionLong", p.getString("descriptionLong"))
                        .put("images", new JSONArray().put(image)))
                .put("location", new JSONObject().put("id", p.getString("location_id"))
                        .put("name", retailer.getString("name"))
                        .put("retailer", new JSONObject().put("id", retailer.getString("id"))
                                .put("name", retailer.getString("name"))));
    }

    private static JSONObject retailer(JSONObject mall, String id) throws JSONException {
        JSONArray retailers = mall.getJSONArray("retailers");
        for (int i = 0; i < retailers.length(); i++) {
            if (retailers.getJSONObject(i).getString("id").equals(id)) return retailers.getJSONObject(i);
        }
        throw new JSONException("no retailer " + id);
    }

    private static Double number(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- product to tenant ids (E16) ---------------------------------------------------------

    private static LocalServer.Response ids(JSONObject malls, LocalServer.Request r) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject mall = malls.optJSONObject(r.query.getOrDefault("property_id", ""));
        if (mall != null) {
            JSONArray retailers = mall.getJSONArray("retailers");
            for (int i = 0; i < retailers.length(); i++) {
                JSONObject retailer = retailers.getJSONObject(i);
                String tenant = retailer.getString("tenant_id");
                out.put(new JSONObject()
                        .put("tenant_retailigence_retailer", new JSONObject().put("tenant_id", tenant)
                                .put("retailigence_retailer", new JSONObject().put("retailer_id", retailer.getString("id"))))
                        .put("tenant_the_find_store", new JSONObject().put("tenant_id", tenant)
                                .put("store_id", retailer.getString("id"))));
            }
        }
        return LocalServer.Response.json(out.toString());
    }

    static Map<String, String> form(String body) {
        Map<String, String> out = new LinkedHashMap<>();
        if (body == null || body.isEmpty() || body.trim().startsWith("{")) return out;
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                out.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    // ---- e-mailed shopping list (E17) ---------------------------------------------------------

    private static LocalServer.Response email(LocalServer.Request r) throws JSONException {
        if (!"POST".equals(r.method)) return LocalServer.Response.json(405, "{\"status\":\"error\",\"message\":\"POST a list\"}");
        JSONObject body = new JSONObject(r.body());
        String email = body.optString("email", "");
        JSONArray list = body.optJSONArray("list");
        if (!email.contains("@") || list == null) {
            return LocalServer.Response.json(400, new JSONObject().put("status", "error")
                    .put("message", "an e-mail address and a list are needed").toString());
        }
        return LocalServer.Response.json(new JSONObject().put("status", "ok").put("email", email)
                .put("items", list.length()).toString());
    }

    // ---- product images, static map -----------------------------------------------------------

    private static LocalServer.Response productImage(LocalServer.Request r) throws IOException {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        int hash = name.hashCode();
        int color = (60 + (hash & 0x7F)) << 16 | (60 + (hash >> 8 & 0x7F)) << 8 | (60 + (hash >> 16 & 0x7F));
        return png(120, 120, color, null);
    }

    /**
     * Google's Static Maps API draws a map from parameters such as center, zoom and markers; this
     * route reads only size and always answers a flat-coloured PNG with a round dot in the middle.
     */
    private static LocalServer.Response staticMap(LocalServer.Request r) throws IOException {
        int w = 400, h = 200;
        // Each side is capped at 1024 pixels, and a side that fails to parse keeps its default, so
        // "300xabc" gives a 300x200 image.
        String size = r.query.getOrDefault("size", "400x200");
        try {
            String[] parts = size.split("x");
            w = Math.min(1024, Integer.parseInt(parts[0]));
            h = Math.min(1024, Integer.parseInt(parts[1]));
        } catch (RuntimeException ignored) {
        }
        // the marker sits at the centre, where the map is centred on the parked spot
        return png(w, h, 0xE0E8D8, 0x2040C0);
    }

    /** A w x h PNG in one colour, with a round marker in the middle when marker is given (RGB ints). */
    static LocalServer.Response png(int w, int h, int fill, Integer marker) throws IOException {
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            rows.write(0); // no filter
            for (int x = 0; x < w; x++) {
                int dx = x - w / 2, dy = y - h / 2;
                int rgb = marker != null && dx * dx + dy * dy <= 64 ? marker : fill;
                rows.write(rgb >> 16 & 0xFF);
                rows.write(rgb >> 8 & 0xFF);
                rows.write(rgb & 0xFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteBuffer header = ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", header.array());
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(packed)) {
            rows.writeTo(z);
        }
        chunk(out, "IDAT", packed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return new LocalServer.Response(200, "image/png", out.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(name);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- link shortener (E25) -----------------------------------------------------------------

    private static LocalServer.Response shorten(LocalServer.Request r) {
        // TinyURL's api-create.php answers the short URL as plain text, as this route does, but
        // here the code is the long URL's hash code in base 36. It is kept only in this process's
        // map, so it is gone once the server stops.
        String url = r.query.getOrDefault("url", "");
        if (url.isEmpty()) return text(400, "Error");
        String code;
        synchronized (SHORT_LINKS) {
            code = Integer.toString(Math.abs(url.hashCode()), 36);
            SHORT_LINKS.put(code, url);
        }
        return text(200, LocalServer.BASE + "/tinyurl/t/" + code);
    }

    private static LocalServer.Response expand(LocalServer.Request r) {
        String url;
        synchronized (SHORT_LINKS) {
            url = SHORT_LINKS.get(r.path.substring("/tinyurl/t/".length()));
        }
        if (url == null) return text(404, "Not found");
        // A TinyURL short link answers with an HTTP redirect to the long URL. This route answers
        // 200 with an HTML page that only links to it, so a client expecting to land on the target
        // must follow the link itself.
        return html("Redirect", "<a href=\"" + escape(url) + "\">" + escape(url) + "</a>");
    }

    // ---- receipt upload (E18) -----------------------------------------------------------------

    private static LocalServer.Response upload(LocalServer.Request r) throws JSONException {
        Map<String, String> fields = new HashMap<>();
        int files = 0;
        String type = r.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b >= 0) {
            String boundary = "--" + type.substring(b + "boundary=".length()).replace("\"", "").split(";")[0].trim();
            String body = new String(r.body, StandardCharsets.ISO_8859_1);
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) continue;
                String head = part.substring(0, headEnd);
                int n = head.indexOf("name=\"");
                if (n < 0) continue;
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                String value = part.substring(headEnd + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                if (head.contains("filename=\"")) {
                    if (name.equals("file") && !value.isEmpty()) files++;
                } else {
                    fields.put(name, value);
                }
            }
        }
        if (!fields.containsKey("api_key") || !fields.containsKey("api_secret")) {
            return LocalServer.Response.json(new JSONObject().put("error", "Missing API credentials").toString());
        }
        if (files == 0) {
            return LocalServer.Response.json(new JSONObject().put("error", "Please add a photo of your receipt").toString());
        }
        return LocalServer.Response.json(new JSONObject().put("status", "uploaded")
                .put("receipt_id", fields.getOrDefault("receipt_id", ""))
                .put("customer_id", fields.getOrDefault("customer_id", ""))
                .put("images", files).toString());
    }

    // ---- Best Gift Ever promotion (E19-E21) ---------------------------------------------------

    private static LocalServer.Response promoPage(LocalServer.Request r) {
        String base = "/giftpromo/fbsweeps/";
        String rest = r.path.substring(base.length());
        String mall = r.query.getOrDefault("mall_id", "");
        if (rest.startsWith("sweeps/Best-Gift-Ever")) {
            int user;
            synchronized (ProductRoutes.class) {
                user = nextUser++;
            }
            return html("Best Gift Ever", "<p>Enter the Best Gift Ever sweepstakes of mall " + escape(mall) + ".</p>"
                    + link(base + "confirmation/pages/Best-Gift-Ever/" + user, "Enter to win"));
        }
        if (rest.startsWith("confirmation/pages/Best-Gift-Ever/")) {
            String user = rest.substring("confirmation/pages/Best-Gift-Ever/".length());
            return html("You are entered", "<p>Entry " + escape(user) + " is confirmed.</p>"
                    + link(base + "pages/Best-Gift-Ever/mainmenu?sweepuserentry_id=" + escape(user), "Continue"));
        }
        if (rest.startsWith("pages/Best-Gift-Ever/mainmenu")) {
            String user = r.query.getOrDefault("sweepuserentry_id", "");
            String menu = base + "pages/Best-Gift-Ever/";
            return html("Best Gift Ever", "<p>Earn more entries, entry " + escape(user) + ".</p>"
                    + link(menu + "checkin?sweepuserentry_id=" + escape(user), "Check in at the mall")
                    + link(menu + "scanreceipt", "Scan a receipt")
                    + link(menu + "referafriend?sweepuserentry_id=" + escape(user), "Refer a friend")
                    + link(menu + "set_location_access?mobile=yes", "Location settings")
                    + link("/shopcenter/promos/enter_to_win/select_the_mall?mobile=yes", "Choose another mall")
                    + link(menu + "main_menu", "Back to the app"));
        }
        if (rest.startsWith("pages/Best-Gift-Ever/referafriend")) {
            return html("Refer a friend", "<p>Send this link to a friend: "
                    + escape(LocalServer.BASE + base + "sweeps/Best-Gift-Ever?ref=" + r.query.getOrDefault("sweepuserentry_id", ""))
                    + "</p>");
        }
        return html("Not found", "<p>No such page.</p>");
    }

    private static LocalServer.Response signature(LocalServer.Request r) throws JSONException {
        String key = r.query.getOrDefault("apiKey", "");
        if (key.isEmpty()) return LocalServer.Response.json(new JSONObject().put("error", "apiKey missing").toString());
        String signature = Integer.toHexString((key + System.nanoTime()).hashCode());
        synchronized (SIGNATURES) {
            SIGNATURES.add(signature);
        }
        return LocalServer.Response.json(new JSONObject().put("signature", signature).toString());
    }

    private static LocalServer.Response award(LocalServer.Request r) throws JSONException {
        String signature = r.query.getOrDefault("signature", "");
        String user = r.query.getOrDefault("sweepuserentry_id", "");
        String mall = r.query.getOrDefault("mall_id", "");
        boolean signed;
        synchronized (SIGNATURES) {
            signed = SIGNATURES.remove(signature);
        }
        if (!signed) return LocalServer.Response.json(new JSONObject().put("status", 0).put("message", "Invalid signature").toString());
        boolean first;
        synchronized (CHECKED_IN) {
            first = CHECKED_IN.add(user + "@" + mall + "@" + r.query.getOrDefault("action_type", ""));
        }
        if (!first) {
            return LocalServer.Response.json(new JSONObject().put("status", 0)
                    .put("message", "Could not create an additional Sweepuser record for today").toString());
        }
        return LocalServer.Response.json(new JSONObject().put("status", 1).put("message", "Credits awarded").toString());
    }

    private static LocalServer.Response promoResult(LocalServer.Request r) {
        String result = r.path.substring("/shopcenter/promos/enter_to_win/".length());
        switch (result) {
            case "successful":
                return html("Checked in", "<p>You are checked in. Extra entries have been added.</p>");
            case "already_checked_in":
                return html("Already checked in", "<p>You have already checked in today.</p>");
            case "not_in_mall":
                return html("Not at the mall", "<p>Check in when you are at the mall.</p>");
            case "no_permissions":
                return html("Location needed", "<p>Turn on location to check in.</p>");
            default:
                return html("Enter to win", "<p>Choose your mall.</p>");
        }
    }

    // ---- the Bluetooth prompt's data posts (velvalia.DataTransferInterface) --------------------

    /** Answers a form post with what it received, as [{field, value}]: the file named after /app-api/ first. */
    private static LocalServer.Response appApi(LocalServer.Request r) throws JSONException {
        JSONArray out = new JSONArray();
        String file = r.path.substring("/app-api/".length());
        if (!file.isEmpty()) out.put(new JSONObject().put("field", "file").put("value", file));
        for (Map.Entry<String, String> field : form(r.body()).entrySet()) {
            out.put(new JSONObject().put("field", field.getKey()).put("value", field.getValue()));
        }
        if (out.length() == 0) out.put(new JSONObject().put("field", "status").put("value", "empty"));
        return LocalServer.Response.json(out.toString());
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static String link(String href, String text) {
        return "<p><a href=\"" + LocalServer.BASE + href + "\">" + text + "</a></p>";
    }

    private static LocalServer.Response html(String title, String body) {
        String page = "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
        return LocalServer.Response.html(page);
    }

    private static LocalServer.Response text(int status, String text) {
        return new LocalServer.Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
