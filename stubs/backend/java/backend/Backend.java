/*
 * Stand-in for the buyer app's backend server, which is not part of this project: the API hosts
 * and image hosts that the app's code names (backend.example, api.deals.example, images.example,
 * ... see stubs/hosts), over http on port 80 and https on port 443 of 127.0.0.1. Every path under
 * /api/<endpoint>/ is answered from the request, stubs/backend/catalogue.json and the state kept in
 * memory (devices, profiles, offers, error reports); every other path is an image and gets
 * stubs/backend/placeholder.png. The host is ignored. JDK HttpServer/HttpsServer plus org.json.
 * Run: java -cp <classes>:<org.json> backend.Backend (from the project dir); certs: stubs/backend/certs.sh.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

    /** An answer other than 200: the status and a plain-text reason. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One negotiation: a buyer's offer on a product, and each seller's response status. */
    static final class Nego {
        int id, listPrice, price;
        String buyer, pid, date;
        long created;
        // seller id -> 1 no response, 2 accepted, 3 revised to its floor, 4 revision accepted, 5 revision passed
        final Map<String, Integer> status = new LinkedHashMap<String, Integer>();
        // seller id -> the responseDate the buyer's answer to its revised offer carried
        final Map<String, String> answered = new HashMap<String, String>();
    }

    final JSONObject cat;
    final byte[] png;
    final Path errorLog = Paths.get(System.getProperty("backend.errors", "target/backend/errors.log"));
    final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
    final Map<String, String> subDept = new HashMap<String, String>(), searchText = new HashMap<String, String>();
    final Map<String, JSONObject> devices = new HashMap<String, JSONObject>(), profiles = new HashMap<String, JSONObject>();
    final Map<Integer, Nego> offers = new LinkedHashMap<Integer, Nego>();
    final List<String> errors = new ArrayList<String>();
    final SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy"), stamp = new SimpleDateFormat("dd-MM-yyyy HH-mm-ss");
    int nextOfferId = 1001, nextProfileId = 5001;
    HttpServer http, https;
    ExecutorService pool;

    public Backend(Path catalogue) throws IOException, JSONException {
        cat = new JSONObject(new String(Files.readAllBytes(catalogue), StandardCharsets.UTF_8));
        png = Files.readAllBytes(catalogue.resolveSibling("placeholder.png"));
        JSONArray depts = cat.getJSONArray("departments");
        Map<String, String> subTitle = new HashMap<String, String>();
        for (int i = 0; i < depts.length(); i++) {
            JSONArray subs = depts.getJSONObject(i).getJSONArray("subcategories");
            for (int j = 0; j < subs.length(); j++) {
                subDept.put(subs.getJSONObject(j).getString("uid"), depts.getJSONObject(i).getString("id"));
                subTitle.put(subs.getJSONObject(j).getString("uid"), subs.getJSONObject(j).getString("title")
                        + " " + depts.getJSONObject(i).getString("title"));
            }
        }
        JSONArray list = cat.getJSONArray("products");
        for (int i = 0; i < list.length(); i++) {
            JSONObject p = list.getJSONObject(i);
            products.put(p.getString("pid"), p);
            searchText.put(p.getString("pid"), (p.getString("title") + " " + subTitle.get(p.getString("sub")) + " "
                    + cat.getJSONObject("brands").getString(p.getString("brand")) + " " + p.getString("key_features")).toLowerCase());
        }
    }

    /** Loads the catalogue named by -Dbackend.catalogue and listens on both ports; returns when ready. */
    public static Backend start() throws Exception {
        Backend b = new Backend(Paths.get(System.getProperty("backend.catalogue", "stubs/backend/catalogue.json")));
        b.listen();
        return b;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend ready");
    }

    void listen() throws Exception {
        char[] pass = System.getProperty("backend.keystore.password", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("backend.keystore", "target/backend/server.p12")))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(lo, Integer.getInteger("backend.http.port", 80)), 50);
        HttpsServer secure = HttpsServer.create(new InetSocketAddress(lo, Integer.getInteger("backend.https.port", 443)), 50);
        secure.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https = secure;
        pool = Executors.newCachedThreadPool();
        for (HttpServer s : new HttpServer[] { http, https }) {
            s.createContext("/", this::handle);
            s.setExecutor(pool);
            s.start();
        }
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        pool.shutdown();
    }

    void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "image/png";
        byte[] body = png;
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/api/")) {
                Map<String, String> p = params(ex);
                Object r;
                synchronized (this) {
                    r = call(path.replaceAll("^/api/|/+$", ""), p);
                }
                type = r instanceof JSONObject ? "application/json; charset=utf-8" : "text/plain; charset=utf-8";
                body = r.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            code = f.code;
            type = "text/plain; charset=utf-8";
            body = f.getMessage().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            code = 500;
            type = "text/plain; charset=utf-8";
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path + " -> " + code);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query string and form-urlencoded body, in the body's charset (UTF-8 when none is given). */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String cs = ct.contains("charset=") ? ct.replaceAll(".*charset=([^;\\s]+).*", "$1") : "UTF-8";
        String body = new String(ex.getRequestBody().readAllBytes(), cs);
        for (String part : (ex.getRequestURI().getRawQuery() + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(part.substring(0, eq), cs), URLDecoder.decode(part.substring(eq + 1), cs));
            }
        }
        return p;
    }

    Object call(String endpoint, Map<String, String> p) throws Exception {
        String buyer = p.containsKey("buyerId") ? p.get("buyerId") : String.valueOf(p.get("uuid"));
        switch (endpoint) {
        case "regandroidc":
            if (blank(p.get("uuid")) || blank(p.get("reg_id"))) {
                throw new Fail(400, "uuid and reg_id are required");
            }
            devices.put(p.get("uuid"), new JSONObject(p));
            return "success";
        case "getprofilec": {
            JSONObject prof = profiles.get(buyer);
            return new JSONObject().put("deviceRegistered", devices.containsKey(buyer) ? "yes" : "no")
                    .put("profileIsVerified", prof != null)
                    .put("profileId", prof == null ? JSONObject.NULL : prof.get("id"))
                    .put("profileFirstName", prof == null ? JSONObject.NULL : prof.get("name"))
                    .put("profileContact", prof == null ? JSONObject.NULL : prof.get("contact"));
        }
        case "saveprofilec": {
            String name = String.valueOf(p.get("name")).trim(), contact = String.valueOf(p.get("contact")).trim();
            boolean valid = p.get("name") != null && !name.isEmpty() && contact.matches("\\d{10}");
            if (valid) {
                if (!profiles.containsKey(buyer)) {
                    profiles.put(buyer, new JSONObject().put("id", String.valueOf(nextProfileId++)));
                }
                profiles.get(buyer).put("name", name).put("contact", contact).put("installId", p.get("userInstallId"));
            }
            return new JSONObject().put("isProfileValidated", valid);
        }
        case "senderrorinfobuyer": {
            String entry = "---- " + stamp.format(new Date()) + " uuid=" + buyer + "\n" + p.get("errorinfo") + "\n";
            errors.add(entry);
            Files.createDirectories(errorLog.toAbsolutePath().getParent());
            Files.write(errorLog, entry.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            return "ok";
        }
        case "faq-buyer":
            return new JSONObject().put("faqinfo", cat.getJSONArray("faq"));
        case "productinfo": {
            JSONObject prod = product(p.get("pid"));
            JSONArray sellers = new JSONArray();
            for (int i = 0; i < prod.getJSONArray("sellers").length(); i++) {
                JSONObject s = prod.getJSONArray("sellers").getJSONObject(i);
                sellers.put(extra(seller(s).put("seller_price", s.getInt("price")), "", s));
            }
            return details(prod).put("sellerinfo", sellers);
        }
        case "submitofferc": {
            JSONObject prod = product(p.get("productId"));
            Nego n = new Nego();
            n.price = number(p.get("offerPrice"));
            n.listPrice = prod.getInt("list_price");
            if (n.price <= 0 || n.price > n.listPrice) {
                throw new Fail(400, "the offer must be above 0 and at most the list price " + n.listPrice);
            }
            n.id = nextOfferId++;
            n.buyer = buyer;
            n.pid = prod.getString("pid");
            n.created = System.currentTimeMillis();
            n.date = String.valueOf(p.get("offerDate")).matches("\\d\\d-\\d\\d-\\d{4}") ? p.get("offerDate") : day.format(new Date());
            JSONArray sellers = prod.getJSONArray("sellers");
            for (int i = 0; i < sellers.length(); i++) {
                // A seller accepts at or above its floor, revises up to its floor from 90% of it, and ignores lower offers.
                int floor = sellers.getJSONObject(i).getInt("floor");
                n.status.put(sellers.getJSONObject(i).getString("sid"), n.price >= floor ? 2 : n.price * 10L >= floor * 9L ? 3 : 1);
            }
            offers.put(n.id, n);
            return "success";
        }
        case "offerlistc": {
            JSONArray list = new JSONArray();
            List<Nego> mine = new ArrayList<Nego>();
            for (Nego n : offers.values()) {
                if (n.buyer.equals(buyer)) {
                    mine.add(0, n);
                }
            }
            for (Nego n : mine) {
                JSONObject prod = products.get(n.pid);
                list.put(new JSONObject().put("title", prod.getString("title")).put("url", prod.getString("thumb"))
                        .put("id", n.id).put("pid", n.pid).put("list_price", n.listPrice).put("offer_price", n.price)
                        .put("seller_count", n.status.size()).put("date", n.date).put("status", status(n))
                        .put("date_created_server", stamp.format(new Date(n.created))).put("date_now", stamp.format(new Date())));
            }
            return new JSONObject().put("offerlist", list);
        }
        case "offeracceptedinfoc": {
            Nego n = offer(p.get("oid"), buyer);
            JSONObject prod = products.get(n.pid);
            JSONArray sellers = new JSONArray();
            for (int i = 0; i < prod.getJSONArray("sellers").length(); i++) {
                JSONObject s = prod.getJSONArray("sellers").getJSONObject(i);
                int st = n.status.get(s.getString("sid"));
                sellers.put(extra(extra(seller(s), "orig_", s), "new_", s).put("sid", s.getString("sid"))
                        .put("response_status", st).put("revised_price", st >= 3 ? s.get("floor") : JSONObject.NULL)
                        .put("response_date", n.answered.get(s.getString("sid"))));
            }
            return details(prod).put("sellerinfo", sellers).put("offerinfo", new JSONArray().put(
                    new JSONObject().put("id", n.id).put("offer_price", n.price).put("status", status(n))));
        }
        case "offerresponsebuyer": {
            Nego n = offer(p.get("offerId"), buyer);
            String option = String.valueOf(p.get("option"));
            if (!Integer.valueOf(3).equals(n.status.get(p.get("sellerId")))) {
                throw new Fail(409, "seller " + p.get("sellerId") + " has no open revised offer on " + n.id);
            } else if (!option.equals("accepted") && !option.equals("passed")) {
                throw new Fail(400, "option must be accepted or passed");
            }
            n.status.put(p.get("sellerId"), option.equals("accepted") ? 4 : 5);
            n.answered.put(p.get("sellerId"), p.get("responseDate"));
            return new JSONObject().put("id", n.id).put("status", status(n));
        }
        case "homeinfoc":
            return new JSONObject().put("productlist", items(ranked(null), 10)).put("galleryinfo", cat.getJSONArray("gallery"));
        case "categoryinfo": {
            JSONObject dept = department(p.get("category"));
            JSONArray subs = new JSONArray(), gallery = new JSONArray();
            for (int i = 0; i < dept.getJSONArray("subcategories").length(); i++) {
                JSONObject sub = dept.getJSONArray("subcategories").getJSONObject(i);
                JSONArray brands = new JSONArray();
                for (int j = 0; j < sub.getJSONArray("brands").length(); j++) {
                    String uid = sub.getJSONArray("brands").getString(j);
                    brands.put(new JSONObject().put("title", cat.getJSONObject("brands").getString(uid)).put("uid", uid));
                }
                subs.put(new JSONObject().put("title", sub.getString("title")).put("uid", sub.getString("uid")).put("brandnamelist", brands));
            }
            List<JSONObject> top = ranked(dept.getString("id"));
            for (JSONObject prod : top) {
                gallery.put(new JSONObject().put("url", prod.getJSONArray("images").getString(0)).put("link", "product#" + prod.getString("pid")));
            }
            // A department's own slides, when the catalogue gives it any, follow its products'.
            for (int i = 0; dept.has("gallery") && i < dept.getJSONArray("gallery").length(); i++) {
                gallery.put(dept.getJSONArray("gallery").get(i));
            }
            return new JSONObject().put("title", dept.getString("title")).put("galleryinfo", gallery)
                    .put("subcategory", subs).put("productlist", items(top, 10));
        }
        case "productlist-subcategory-brand": {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject prod : products.values()) {
                if ((blank(p.get("subcategory")) || prod.getString("sub").equals(p.get("subcategory")))
                        && (blank(p.get("brand")) || prod.getString("brand").equals(p.get("brand")))) {
                    found.add(prod);
                }
            }
            return new JSONObject().put("productlist", items(found, found.size()));
        }
        case "productlist-keyword": {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject prod : products.values()) {
                boolean all = true;
                for (String word : String.valueOf(p.get("keyword")).toLowerCase().trim().split("\\s+")) {
                    all &= searchText.get(prod.getString("pid")).contains(word);
                }
                if (all) {
                    found.add(prod);
                }
            }
            return new JSONObject().put("productlist", items(found, found.size()));
        }
        default:
            throw new Fail(404, "no endpoint " + endpoint);
        }
    }

    /** Offer status as the app maps it: 3 accepted by a seller, 4 revision accepted, 2 revised, 1 sent, 5 closed. */
    static int status(Nego n) {
        return n.status.containsValue(2) ? 3 : n.status.containsValue(4) ? 4 : n.status.containsValue(3) ? 2
                : n.status.containsValue(1) ? 1 : 5;
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    JSONObject product(String pid) {
        if (!products.containsKey(pid)) {
            throw new Fail(404, "no product " + pid);
        }
        return products.get(pid);
    }

    Nego offer(String id, String buyer) {
        Nego n = offers.get(number(String.valueOf(id)));
        if (n == null || !n.buyer.equals(buyer)) {
            throw new Fail(404, "no offer " + id + " for this buyer");
        }
        return n;
    }

    /** Matches the department id, its title or id written any way, or its drawer row (3 to 7). */
    JSONObject department(String category) throws JSONException {
        String key = String.valueOf(category).toLowerCase().replaceAll("[^a-z0-9]", "");
        JSONArray depts = cat.getJSONArray("departments");
        for (int i = 0; i < depts.length(); i++) {
            JSONObject d = depts.getJSONObject(i);
            if (key.equals(d.getString("id").replaceAll("[^a-z0-9]", "")) || key.equals(String.valueOf(i + 3))
                    || key.equals(d.getString("title").toLowerCase().replaceAll("[^a-z0-9]", ""))) {
                return d;
            }
        }
        throw new Fail(404, "no department " + category);
    }

    /** Products of a department (all when null), most negotiated first, catalogue order on ties. */
    List<JSONObject> ranked(String dept) throws JSONException {
        final Map<String, Integer> count = new HashMap<String, Integer>();
        for (Nego n : offers.values()) {
            count.merge(n.pid, 1, Integer::sum);
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject prod : products.values()) {
            if (dept == null || dept.equals(subDept.get(prod.getString("sub")))) {
                list.add(prod);
            }
        }
        list.sort((a, b) -> count.getOrDefault(b.optString("pid"), 0) - count.getOrDefault(a.optString("pid"), 0));
        return list;
    }

    /** List rows: title, pid, thumbnail path, list price and seller count. */
    static JSONArray items(List<JSONObject> prods, int max) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject prod : prods.subList(0, Math.min(max, prods.size()))) {
            a.put(new JSONObject().put("title", prod.getString("title")).put("pid", prod.getString("pid"))
                    .put("url", prod.getString("thumb")).put("list_price", prod.getInt("list_price"))
                    .put("seller_count", prod.getJSONArray("sellers").length()));
        }
        return a;
    }

    /** The productinfo, bimages and etailerinfo arrays shared by the product and offer screens. */
    static JSONObject details(JSONObject prod) throws JSONException {
        JSONObject fields = new JSONObject();
        for (String k : new String[] { "title", "key_features", "description", "specification", "list_price" }) {
            fields.put(k, prod.get(k));
        }
        JSONArray images = new JSONArray();
        for (int i = 0; i < prod.getJSONArray("images").length(); i++) {
            images.put(new JSONObject().put("url", prod.getJSONArray("images").getString(i)));
        }
        return new JSONObject().put("productinfo", new JSONArray().put(new JSONObject().put("fields", fields)))
                .put("bimages", images).put("etailerinfo", new JSONArray().put(prod.getJSONObject("etailers")));
    }

    /** A product's seller entry joined with the seller's shop data. */
    JSONObject seller(JSONObject s) throws JSONException {
        JSONObject shop = cat.getJSONObject("sellers").getJSONObject(s.getString("sid")), o = new JSONObject();
        for (String k : new String[] { "title", "address", "contact", "latitude", "longitude", "gmap" }) {
            o.put(k, shop.getString(k));
        }
        return o;
    }

    /** The seller's additional offer on this product under the given key prefix. */
    static JSONObject extra(JSONObject o, String prefix, JSONObject s) throws JSONException {
        JSONObject add = s.optJSONObject("offer");
        o.put(prefix + "has_additional_offer", add != null);
        if (add != null) {
            o.put(prefix + "additional_offer_description", add.getString("description"))
                    .put(prefix + "additional_offer_value", add.getInt("value"));
        }
        return o;
    }
}
