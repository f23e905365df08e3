/*
 * Stand-in for the Vikrant app's backend, written for this project (the real server is not
 * available here). It answers every App/... endpoint of config.java and serves uploads/ files,
 * in the shapes the app's callers read, from an in-memory store seeded from
 * stubs/backend/data.json. Submissions are validated and stored, so what one screen submits shows
 * where another lists it. JDK com.sun.net.httpserver plus Gson only.
 *
 * Response shapes: "r" = {"result":[rows]}; "r0" = the same with "Message" in every row and
 * {"result":[{"Message":"Failed"}]} when nothing matches; "T" = {"Message":...} at top level.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;

public final class BackendStub {

    private static final Path DIR = Paths.get(System.getProperty("vikrant.stubDir", "stubs/backend"));
    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("dd-MM-uuuu").withResolverStyle(ResolverStyle.STRICT);
    private static final List<String> FEEDBACK_CATEGORIES =
            List.of("DISPATCH", "QUALITY", "SALES", "SERVICE", "BILLING", "MARKETING", "OTHERS");
    private static final Object LOCK = new Object();
    /** The HTTP method each route answers. */
    private static final Map<String, String> METHODS = new HashMap<>();
    private static final Map<String, Function<Map<String, String>, JsonObject>> HANDLERS = new HashMap<>();

    private static volatile JsonObject store;
    private static HttpServer server;
    private static String url;

    private BackendStub() {
    }

    // ------------------------------------------------------------------ lifecycle

    public static synchronized String start() {
        if (url != null) {
            return url;
        }
        reset();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start backend stub", e);
        }
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", BackendStub::serve);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("vikrant.MainUrl", url);
        return url;
    }

    public static synchronized void reset() {
        try {
            String text = new String(Files.readAllBytes(DIR.resolve("data.json")), StandardCharsets.UTF_8);
            JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
            synchronized (LOCK) {
                store = seed;
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + DIR.resolve("data.json").toAbsolutePath(), e);
        }
    }

    public static JsonObject data() {
        return store;
    }

    public static void main(String[] args) {
        System.out.println("Backend stub at " + start());
    }

    // ------------------------------------------------------------------ HTTP

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod().toUpperCase();
            if (path.startsWith("/uploads/")) {
                serveUpload(ex, path.substring("/uploads/".length()));
                return;
            }
            String name = path.startsWith("/App/") ? path.substring(5) : null;
            if (name == null || !HANDLERS.containsKey(name)) {
                send(ex, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!METHODS.get(name).equals(method)) {
                send(ex, 405, "text/plain", ("Use " + METHODS.get(name)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equals(method)) {
                parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            }
            JsonObject answer;
            synchronized (LOCK) {
                answer = HANDLERS.get(name).apply(params);
            }
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void serveUpload(HttpExchange ex, String name) throws IOException {
        byte[] body = null;
        Path file = DIR.resolve("uploads").resolve(name).normalize();
        if (!name.isEmpty() && !name.contains("/") && !name.contains("..") && Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        }
        if (body == null || !"GET".equalsIgnoreCase(ex.getRequestMethod())) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        send(ex, 200, type, body);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------ routes

    private static void route(String method, String name, Function<Map<String, String>, JsonObject> h) {
        METHODS.put(name, method);
        HANDLERS.put(name, h);
    }

    static {
        route("POST", "LoginActivity", BackendStub::login);
        route("POST", "ChangePassword", BackendStub::changePassword);
        route("POST", "LoginCheck", p -> sendOtp(p, "login"));
        route("POST", "DealerOtp", p -> sendOtp(p, "dealer_registration"));
        route("POST", "SubmitDealerRegistration", BackendStub::registerDealer);
        // plain id/name lists
        route("GET", "GetProductCategory", p -> r(idName(all("product_categories"))));
        route("POST", "GetProductSectionList", p -> r(idName(where("product_sections", "category_id", s(p, "product_category")))));
        route("POST", "GetProductList", p -> r(idName(where("products", "product_section_id", s(p, "product_section_id")))));
        route("GET", "GetPaymentTerms", p -> r(idName(all("payment_terms"))));
        route("GET", "GetLength", p -> r(idName(all("lengths"))));
        route("GET", "getstatedata", p -> r(idName(all("states"))));
        route("POST", "getcitydata", p -> r(idName(where("cities", "state_id", s(p, "strstate")))));
        route("GET", "getzonedata", p -> r(idName(all("zones"))));
        route("POST", "getdealerdata", p -> r(dealers(d -> str(d, "zone_id").equals(s(p, "strzone")))));
        route("POST", "getdealerdata1", p -> {
            String zone = s(p, "strzone"); // the app sends it before any zone is picked: then all dealers
            boolean any = zone.isEmpty() || zone.equals("0") || zone.equalsIgnoreCase("null");
            return r(dealers(d -> any || str(d, "zone_id").equals(zone)));
        });
        route("POST", "getdealerdata3", p -> r(dealers(d -> visibleDealers(s(p, "UserID")).contains(str(d, "user_id")))));
        route("POST", "getemployee_report_to", BackendStub::employeesUnder);
        // rates and stock
        route("POST", "get_product_rate", p -> {
            JsonObject m = first(all("msgi_rates"), o -> str(o, "product").equalsIgnoreCase(s(p, "msgi_spinner")));
            return m == null ? r0("Failed") : r0("Success", List.of(obj("rate", str(m, "rate"))));
        });
        route("GET", "GETPDFMSGI", p -> r(pick(all("msgi_rates"), "product", "pdf", "rate")));
        route("GET", "GetProductAndProductSection", BackendStub::productNames);
        route("POST", "product_ratelist", p -> r0("success", page(rateRows(all("rate_list"), s(p, "product_id")), p)));
        route("GET", "product_ratelist1", p -> r0("success", rateRows(all("rate_list"), "0")));
        route("POST", "DealerStockList", p -> r0("success",
                page(rateRows(where("dealer_stock", "dealer_id", s(p, "strdealer")), s(p, "product_id")), p)));
        // orders and dispatch
        route("POST", "SubmitOrderPlace", BackendStub::placeOrder);
        route("POST", "GetMyOrders", p -> r(orderRows(p, o -> true)));
        route("POST", "GetMyOrdersForDispatchRequest", p -> r(orderRows(p,
                o -> str(o, "status").equalsIgnoreCase("APPROVED") && leftQty(o).signum() > 0)));
        route("POST", "GetMyOrderDetails", p -> r(orderLines(s(p, "order_id"))));
        route("POST", "DispatchReqSubmit", BackendStub::submitDispatchRequest);
        route("POST", "GetMyDispatchReq", BackendStub::myDispatchRequests);
        route("POST", "GetMyDispatchReqDetails", BackendStub::dispatchRequestLines);
        route("POST", "GETDispatchAllotmentList", BackendStub::allotmentList);
        route("POST", "SubmitDispatchAllotment", BackendStub::submitAllotment);
        // fabricators, gifts, redemption
        route("POST", "getfabricator", p -> r(pick(fabricatorsOf(s(p, "UserID")), "id", "name")));
        route("POST", "GetFabricatorListbyEmp", p -> r(pick(fabricatorsOf(s(p, "UserID")), "id", "name")));
        route("POST", "FetchFabricatorListByEmp", p -> {
            String fid = s(p, "fabricator_id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : fabricatorsOf(s(p, "UserID"))) {
                if (fid.isEmpty() || fid.equals("0") || str(f, "id").equals(fid)) {
                    rows.add(f);
                }
            }
            return r0("success", page(pick(rows, "id", "name", "created_on", "wallet_bal"), p));
        });
        route("POST", "getfabricatorlist", BackendStub::fabricatorsInZone);
        route("POST", "SubmitFabricatorRegistration", BackendStub::registerFabricator);
        route("GET", "FetchGifts", p -> r(giftRows()));
        route("POST", "getgiftlist", p -> r0("success", giftRows()));
        route("POST", "SubmitRedeemRequest", BackendStub::redeem);
        // DVR and feedback
        route("POST", "SubmitDVREntry", BackendStub::submitDvr);
        route("POST", "getdvrlist", BackendStub::dvrList);
        route("POST", "submit_feedback", BackendStub::feedback);
    }

    // ------------------------------------------------------------------ users

    private static JsonObject login(Map<String, String> p) {
        JsonObject u = first(all("users"), o -> str(o, "username").equalsIgnoreCase(s(p, "str_username")));
        if (u == null || !md5(p.getOrDefault("str_password", "")).equals(str(u, "password"))) {
            return t("Failed");
        }
        if (str(u, "active").equals("0")) {
            return t("Failed3");
        }
        if (str(u, "approved").equals("0")) {
            return t("Failed1");
        }
        if (!s(p, "str_token").isEmpty()) {
            u.addProperty("token", s(p, "str_token"));
        }
        JsonObject zone = byId("zones", "id", str(u, "zone_id"));
        JsonObject out = t("Success");
        out.addProperty("usertype", str(u, "UserType"));
        for (String k : new String[]{"user_id", "username", "emp_name", "mobile", "designation_name", "login_id"}) {
            out.addProperty(k, str(u, k));
        }
        out.addProperty("current_password", str(u, "password"));
        out.addProperty("zone", zone == null ? "" : str(zone, "name"));
        return out;
    }

    private static JsonObject changePassword(Map<String, String> p) {
        JsonObject u = byId("users", "user_id", s(p, "UserID"));
        String pass = p.getOrDefault("str_new_pass", "");
        if (u == null || (!s(p, "UserType").isEmpty() && !s(p, "UserType").equals(str(u, "UserType")))
                || !md5(p.getOrDefault("str_current_pass", "")).equals(str(u, "password"))
                || pass.isEmpty() || !pass.equals(p.getOrDefault("str_confirm_pass", ""))) {
            return r0("Failed");
        }
        u.addProperty("password", md5(pass));
        return r0("Success");
    }

    /** Stands for sending a code by SMS: records it per mobile and answers it back. */
    private static JsonObject sendOtp(Map<String, String> p, String purpose) {
        String mobile = s(p, "mobile");
        String otp = s(p, "otp");
        if (otp.isEmpty()) {
            otp = String.format("%04d", new SecureRandom().nextInt(10000));
        }
        if (!mobile.matches("\\d{10}") || !otp.matches("\\d{4,6}")) {
            return r0("Failed");
        }
        JsonObject rec = byId("otps", "mobile", mobile);
        if (rec == null) {
            rec = obj("mobile", mobile);
            all("otps").add(rec);
        }
        rec.addProperty("otp", otp);
        rec.addProperty("purpose", purpose);
        rec.addProperty("created_on", today());
        return r0("Success", List.of(obj("otp", otp, "mobile", mobile)));
    }

    private static JsonObject registerDealer(Map<String, String> p) {
        String firm = s(p, "str_firmname"), mobile = s(p, "str_mobile"), address = s(p, "str_address");
        String gst = s(p, "str_gst"), pan = s(p, "str_pan"), username = s(p, "str_username");
        JsonObject state = byId("states", "id", s(p, "str_state"));
        JsonObject city = byId("cities", "id", s(p, "str_city"));
        if (firm.isEmpty() || !mobile.matches("\\d{10}") || address.isEmpty() || gst.isEmpty() || pan.isEmpty()
                || username.isEmpty() || state == null || city == null || !str(city, "state_id").equals(str(state, "id"))) {
            return r0("Failed");
        }
        if (first(all("users"), u -> str(u, "username").equalsIgnoreCase(username)) != null) {
            return r0("Failed1");
        }
        if (first(all("users"), u -> str(u, "pan").equalsIgnoreCase(pan)) != null) {
            return r0("Failed2");
        }
        if (first(all("users"), u -> str(u, "mobile").equals(mobile)) != null) {
            return r0("Failed3");
        }
        all("users").add(obj("user_id", nextId("users", "user_id"), "login_id", nextId("users", "login_id"),
                "username", username, "password", md5("123"), "UserType", "3", "emp_name", firm,
                "designation_name", "Dealer", "mobile", mobile, "zone_id", str(state, "zone_id"), "report_to", "0",
                "approved", "0", "active", "1", "address", address, "gst", gst, "pan", pan,
                "state_id", str(state, "id"), "city_id", str(city, "id"), "token", s(p, "str_token"),
                "created_on", today()));
        return r0("Success");
    }

    /** Dealers listed in pickers: every dealer not deactivated. */
    private static List<JsonObject> dealers(Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : all("users")) {
            if (str(u, "UserType").equals("3") && !str(u, "active").equals("0") && keep.test(u)) {
                out.add(obj("id", str(u, "user_id"), "name", str(u, "emp_name")));
            }
        }
        return out;
    }

    /** Dealer ids whose orders and requests a user sees: a dealer its own, an employee also its zone's. */
    private static Set<String> visibleDealers(String userId) {
        Set<String> ids = new HashSet<>();
        JsonObject u = byId("users", "user_id", userId);
        if (u == null) {
            return ids;
        }
        ids.add(userId);
        if (str(u, "UserType").equals("2")) {
            for (JsonObject d : all("users")) {
                if (str(d, "UserType").equals("3") && str(d, "zone_id").equals(str(u, "zone_id"))) {
                    ids.add(str(d, "user_id"));
                }
            }
        }
        return ids;
    }

    /** The employee and everyone reporting to them, directly or not. */
    private static JsonObject employeesUnder(Map<String, String> p) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject self = byId("users", "user_id", s(p, "shareduser_id"));
        if (self != null && str(self, "UserType").equals("2")) {
            List<JsonObject> queue = new ArrayList<>(List.of(self));
            for (int i = 0; i < queue.size(); i++) {
                JsonObject e = queue.get(i);
                out.add(obj("id", str(e, "user_id"), "name", str(e, "emp_name")));
                for (JsonObject sub : where("users", "report_to", str(e, "user_id"))) {
                    if (str(sub, "UserType").equals("2") && !queue.contains(sub)) {
                        queue.add(sub);
                    }
                }
            }
        }
        return r(out);
    }

    // ------------------------------------------------------------------ catalogue and rates

    private static String[] productInfo(String productId) {
        JsonObject pr = byId("products", "id", productId);
        JsonObject sec = pr == null ? null : byId("product_sections", "id", str(pr, "product_section_id"));
        JsonObject cat = sec == null ? null : byId("product_categories", "id", str(sec, "category_id"));
        return new String[]{cat == null ? "" : str(cat, "name"), sec == null ? "" : str(sec, "name"),
                pr == null ? "" : str(pr, "name")};
    }

    private static String lengthName(String lengthId) {
        JsonObject l = byId("lengths", "id", lengthId);
        return l == null ? lengthId : str(l, "name");
    }

    private static JsonObject productNames(Map<String, String> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject pr : all("products")) {
            String[] info = productInfo(str(pr, "id"));
            out.add(obj("id", str(pr, "id"), "name", info[0] + " " + info[1] + " - " + info[2]));
        }
        return r(out);
    }

    /** Rate or stock rows as ProductRateModel; productId "0" or empty = every product. */
    private static List<JsonObject> rateRows(List<JsonObject> rows, String productId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            if (productId.isEmpty() || productId.equals("0") || str(row, "product_id").equals(productId)) {
                String[] info = productInfo(str(row, "product_id"));
                JsonObject o = obj("category", info[0], "product_section", info[1], "product", info[2],
                        "rate", str(row, "rate"), "length", lengthName(str(row, "length_id")), "ms_gi", str(row, "ms_gi"));
                if (row.has("qty")) {
                    o.addProperty("qty", str(row, "qty"));
                }
                out.add(o);
            }
        }
        return out;
    }

    /** Page number "index" of "total" rows (default 30). */
    private static List<JsonObject> page(List<JsonObject> rows, Map<String, String> p) {
        int index, size;
        try {
            index = s(p, "index").isEmpty() ? 0 : Integer.parseInt(s(p, "index"));
            size = s(p, "total").isEmpty() ? 30 : Integer.parseInt(s(p, "total"));
        } catch (NumberFormatException e) {
            return List.of();
        }
        if (index < 0 || size <= 0 || (long) index * size >= rows.size()) {
            return List.of();
        }
        return rows.subList(index * size, Math.min(rows.size(), (index + 1) * size));
    }

    private static List<JsonObject> giftRows() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : all("gifts")) {
            out.add(obj("id", str(g, "id"), "name", str(g, "name") + " (" + str(g, "points") + " points)",
                    "points", str(g, "points"), "img", str(g, "img")));
        }
        return out;
    }

    // ------------------------------------------------------------------ orders

    private static JsonObject placeOrder(Map<String, String> p) {
        JsonObject o = parseObj(p);
        if (o == null) {
            return t("Failed");
        }
        JsonObject dealer = byId("users", "user_id", str(o, "dealer_id"));
        String msgi = str(o, "msgi_spinner").toUpperCase();
        BigDecimal rate = num(str(o, "rate"));
        BigDecimal extra = str(o, "extra_qty").isEmpty() ? BigDecimal.ZERO : num(str(o, "extra_qty"));
        JsonArray lines = o.has("orderplacedata") && o.get("orderplacedata").isJsonArray()
                ? o.getAsJsonArray("orderplacedata") : new JsonArray();
        if (dealer == null || str(dealer, "active").equals("0") || str(dealer, "approved").equals("0")
                || !(msgi.equals("MS") || msgi.equals("GI")) || rate == null || rate.signum() <= 0
                || extra == null || extra.signum() < 0 || byId("payment_terms", "id", str(o, "payment_terms_id")) == null
                || lines.size() == 0) {
            return t("Failed");
        }
        String orderId = nextId("orders", "order_id");
        int detailId = Integer.parseInt(nextId("order_details", "order_detail_id"));
        List<JsonObject> details = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : lines) {
            JsonObject l = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            JsonObject pr = byId("products", "id", str(l, "product_id"));
            JsonObject sec = byId("product_sections", "id", str(l, "product_section_id"));
            BigDecimal q = num(str(l, "quantity"));
            if (pr == null || sec == null || !str(pr, "product_section_id").equals(str(sec, "id"))
                    || !str(sec, "category_id").equals(str(l, "category_id"))
                    || byId("lengths", "id", str(l, "length")) == null || q == null || q.signum() <= 0) {
                return t("Failed");
            }
            sum = sum.add(q);
            details.add(obj("order_detail_id", String.valueOf(detailId++), "order_id", orderId,
                    "category_id", str(l, "category_id"), "product_section_id", str(sec, "id"),
                    "product_id", str(pr, "id"), "quantity", fmt(q), "length_id", str(l, "length")));
        }
        all("orders").add(obj("order_id", orderId, "dealer_id", str(dealer, "user_id"), "placed_by", str(dealer, "user_id"),
                "order_date", today(), "payment_terms_id", str(o, "payment_terms_id"), "msgi", msgi, "rate", fmt(rate),
                "order_qty", fmt(sum.add(extra)), "dispatched_qty", "0", "extra_qty", fmt(extra), "status", "NOT APPROVED"));
        details.forEach(all("order_details")::add);
        return t("Success");
    }

    private static BigDecimal leftQty(JsonObject order) {
        BigDecimal q = num(str(order, "order_qty")), d = num(str(order, "dispatched_qty"));
        return (q == null ? BigDecimal.ZERO : q).subtract(d == null ? BigDecimal.ZERO : d);
    }

    /** Orders of the dealers the user sees, newest first, as MyOrdersModel. */
    private static List<JsonObject> orderRows(Map<String, String> p, Predicate<JsonObject> keep) {
        Set<String> dealerIds = visibleDealers(s(p, "shareduser_id"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all("orders")) {
            if (dealerIds.contains(str(o, "dealer_id")) && keep.test(o)) {
                JsonObject dealer = byId("users", "user_id", str(o, "dealer_id"));
                JsonObject terms = byId("payment_terms", "id", str(o, "payment_terms_id"));
                JsonObject row = pick(o, "order_id", "order_date", "status", "msgi", "rate", "order_qty",
                        "dispatched_qty", "extra_qty");
                row.addProperty("dealer", dealer == null ? "" : str(dealer, "emp_name"));
                row.addProperty("payment_terms", terms == null ? "" : str(terms, "name"));
                row.addProperty("left_qty", fmt(leftQty(o)));
                out.add(row);
            }
        }
        Collections.reverse(out);
        return out;
    }

    private static List<JsonObject> orderLines(String orderId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : where("order_details", "order_id", orderId)) {
            String[] info = productInfo(str(l, "product_id"));
            JsonObject row = pick(l, "order_detail_id", "product_id", "product_section_id", "quantity");
            row.addProperty("category", info[0]);
            row.addProperty("product_section", info[1]);
            row.addProperty("product", info[2]);
            row.addProperty("length", lengthName(str(l, "length_id")));
            out.add(row);
        }
        return out;
    }

    // ------------------------------------------------------------------ dispatch requests

    private static JsonObject submitDispatchRequest(Map<String, String> p) {
        JsonObject o = parseObj(p);
        if (o == null) {
            return t("Failed");
        }
        JsonObject order = byId("orders", "order_id", str(o, "order_id"));
        JsonArray lines = o.has("Dispatch_req_details") && o.get("Dispatch_req_details").isJsonArray()
                ? o.getAsJsonArray("Dispatch_req_details") : new JsonArray();
        if (order == null || !visibleDealers(str(o, "dealer_id")).contains(str(order, "dealer_id"))
                || !str(order, "status").equalsIgnoreCase("APPROVED") || str(o, "vehicle_no").isEmpty()
                || str(o, "bilty_no").isEmpty() || str(o, "driver_name").isEmpty()
                || !str(o, "driver_no").replaceAll("[^0-9]", "").matches("\\d{10,}") || lines.size() == 0) {
            return t("Failed");
        }
        String reqId = nextId("dispatch_requests", "dispatch_req_id");
        int detailId = Integer.parseInt(nextId("dispatch_request_details", "dispatch_detail_id"));
        BigDecimal rate = num(str(order, "rate")), total = BigDecimal.ZERO;
        List<JsonObject> details = new ArrayList<>();
        for (JsonElement e : lines) {
            JsonObject l = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            JsonObject line = byId("order_details", "order_detail_id", str(l, "order_detail_id"));
            BigDecimal q = num(str(l, "quantity"));
            if (line == null || !str(line, "order_id").equals(str(order, "order_id")) || q == null || q.signum() < 0
                    || q.compareTo(num(str(line, "quantity"))) > 0) {
                return t("Failed");
            }
            if (q.signum() == 0) {
                continue;
            }
            total = total.add(q.multiply(rate == null ? BigDecimal.ZERO : rate));
            details.add(obj("dispatch_detail_id", String.valueOf(detailId++), "dispatch_req_id", reqId,
                    "order_detail_id", str(line, "order_detail_id"), "product_section_id", str(line, "product_section_id"),
                    "product_id", str(line, "product_id"), "length", lengthName(str(line, "length_id")),
                    "quantity", str(line, "quantity"), "dispatch_quantity", fmt(q), "rate", str(order, "rate")));
        }
        if (details.isEmpty()) {
            return t("Failed");
        }
        all("dispatch_requests").add(obj("dispatch_req_id", reqId, "order_id", str(order, "order_id"),
                "dealer_id", str(order, "dealer_id"), "requested_by", str(o, "dealer_id"), "dispatch_req_date", today(),
                "vehicle_no", str(o, "vehicle_no"), "bilty_no", str(o, "bilty_no"), "driver_name", str(o, "driver_name"),
                "driver_no", str(o, "driver_no"), "total_amt", fmt(total), "status", "Pending for approval"));
        details.forEach(all("dispatch_request_details")::add);
        return t("Success");
    }

    private static JsonObject myDispatchRequests(Map<String, String> p) {
        Set<String> dealerIds = visibleDealers(s(p, "shareduser_id"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : all("dispatch_requests")) {
            if (dealerIds.contains(str(d, "dealer_id"))) {
                out.add(pick(d, "dispatch_req_id", "dispatch_req_date", "order_id", "vehicle_no", "bilty_no",
                        "driver_name", "driver_no", "total_amt", "status"));
            }
        }
        Collections.reverse(out);
        return r(out);
    }

    private static JsonObject dispatchRequestLines(Map<String, String> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : where("dispatch_request_details", "dispatch_req_id", s(p, "dispatch_req_id"))) {
            String[] info = productInfo(str(l, "product_id"));
            JsonObject row = pick(l, "dispatch_detail_id", "rate", "quantity", "length", "dispatch_quantity");
            row.addProperty("size", info[1]);
            row.addProperty("thickness", info[2]);
            out.add(row);
        }
        return r(out);
    }

    // ------------------------------------------------------------------ dispatch allotment

    private static BigDecimal allotted(String entryId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject a : where("dispatch_allotments", "dispatch_entry_id", entryId)) {
            sum = sum.add(num(str(a, "qty")));
        }
        return sum;
    }

    /** Entries awaiting allotment; totalqty is what is still to be allotted. */
    private static JsonObject allotmentList(Map<String, String> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : where("dispatch_entries", "user_id", s(p, "shareduser_id"))) {
            JsonObject row = pick(e, "order_no", "dispatch_entry_id", "dispatch_date");
            row.addProperty("totalqty", fmt(num(str(e, "totalqty")).subtract(allotted(str(e, "dispatch_entry_id")))));
            out.add(row);
        }
        return r(out);
    }

    private static JsonObject submitAllotment(Map<String, String> p) {
        JsonObject o = parseObj(p);
        if (o == null) {
            return t("Failed");
        }
        String user = str(o, "UserID");
        JsonObject entry = byId("dispatch_entries", "dispatch_entry_id", str(o, "dispatch_entry_id"));
        JsonArray rows = o.has("dispatchallotmentdata") && o.get("dispatchallotmentdata").isJsonArray()
                ? o.getAsJsonArray("dispatchallotmentdata") : new JsonArray();
        if (entry == null || !str(entry, "user_id").equals(user) || !str(entry, "order_no").equals(str(o, "order_id"))
                || rows.size() == 0) {
            return t("Failed");
        }
        List<JsonObject> mine = fabricatorsOf(user);
        BigDecimal sum = allotted(str(entry, "dispatch_entry_id"));
        int id = Integer.parseInt(nextId("dispatch_allotments", "allotment_id"));
        List<JsonObject> add = new ArrayList<>();
        for (JsonElement e : rows) {
            JsonObject r = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            JsonObject fab = first(mine, f -> str(f, "id").equals(str(r, "fabricator_id")));
            BigDecimal q = num(str(r, "qty"));
            if (fab == null || q == null || q.signum() <= 0) {
                return t("Failed");
            }
            sum = sum.add(q);
            add.add(obj("allotment_id", String.valueOf(id++), "dispatch_entry_id", str(entry, "dispatch_entry_id"),
                    "order_id", str(entry, "order_no"), "fabricator_id", str(fab, "id"), "fabricator_name", str(fab, "name"),
                    "qty", fmt(q), "user_id", user, "created_on", today()));
        }
        int cmp = sum.compareTo(num(str(entry, "totalqty")));
        if (cmp > 0) {
            return t("Failed");
        }
        add.forEach(all("dispatch_allotments")::add);
        if (cmp == 0) {
            store.getAsJsonArray("dispatch_entries").remove(entry);
        }
        return t("Success");
    }

    // ------------------------------------------------------------------ fabricators and gifts

    /** Fabricators a user registered, or (for a dealer) that are attached to them. */
    private static List<JsonObject> fabricatorsOf(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : all("fabricators")) {
            if (!userId.isEmpty() && (str(f, "user_id").equals(userId) || str(f, "dealer_id").equals(userId))) {
                out.add(f);
            }
        }
        return out;
    }

    private static JsonObject fabricatorsInZone(Map<String, String> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : where("fabricators", "zone_id", s(p, "zone_id"))) {
            JsonObject dealer = byId("users", "user_id", str(f, "dealer_id"));
            JsonObject row = pick(f, "id", "name", "contact_no", "address");
            row.addProperty("dealer", dealer == null ? "" : str(dealer, "emp_name"));
            out.add(row);
        }
        return r0("success", out);
    }

    private static JsonObject registerFabricator(Map<String, String> p) {
        String name = s(p, "str_name"), contact = s(p, "str_contact");
        JsonObject state = byId("states", "id", s(p, "str_state"));
        JsonObject city = byId("cities", "id", s(p, "str_city"));
        JsonObject zone = byId("zones", "id", s(p, "str_zone"));
        JsonObject dealer = first(all("users"), u -> str(u, "UserType").equals("3") && str(u, "user_id").equals(s(p, "str_dealer")));
        if (name.isEmpty() || !contact.matches("\\d{10}") || s(p, "str_address").isEmpty() || s(p, "str_adhaar").isEmpty()
                || state == null || city == null || !str(city, "state_id").equals(str(state, "id")) || zone == null
                || dealer == null || !str(dealer, "zone_id").equals(str(zone, "id"))
                || byId("users", "user_id", s(p, "shareduser_id")) == null
                || byId("fabricators", "contact_no", contact) != null) {
            return r0("Failed");
        }
        all("fabricators").add(obj("id", nextId("fabricators", "id"), "name", name, "contact_no", contact,
                "address", s(p, "str_address"), "adhaar", s(p, "str_adhaar"), "state_id", str(state, "id"),
                "city_id", str(city, "id"), "zone_id", str(zone, "id"), "dealer_id", str(dealer, "user_id"),
                "user_id", s(p, "shareduser_id"), "user_type", s(p, "shared_user_type"), "latitude", s(p, "str_latitude"),
                "longitude", s(p, "str_longitude"), "wallet_bal", "0", "created_on", today()));
        return r0("Success");
    }

    private static JsonObject redeem(Map<String, String> p) {
        JsonObject gift = byId("gifts", "id", s(p, "sttr_gift_id"));
        JsonObject fab = byId("fabricators", "id", s(p, "fabricator_id"));
        String user = s(p, "shareduser_id");
        if (gift == null || fab == null || (!user.isEmpty() && !fabricatorsOf(user).contains(fab))) {
            return r0("Failed");
        }
        BigDecimal balance = num(str(fab, "wallet_bal")), points = num(str(gift, "points"));
        if (balance == null || points == null || balance.compareTo(points) < 0) {
            return r0("Failed");
        }
        fab.addProperty("wallet_bal", fmt(balance.subtract(points)));
        all("redeem_requests").add(obj("redeem_id", nextId("redeem_requests", "redeem_id"), "fabricator_id", str(fab, "id"),
                "gift_id", str(gift, "id"), "points", str(gift, "points"), "user_id", user,
                "balance_before", fmt(balance), "balance_after", str(fab, "wallet_bal"), "status", "Pending",
                "created_on", today()));
        return r0("Success");
    }

    // ------------------------------------------------------------------ DVR and feedback

    private static JsonObject submitDvr(Map<String, String> p) {
        JsonObject user = byId("users", "user_id", s(p, "shareduser_id"));
        boolean dealerVisit = s(p, "str_prospect_Dealer").equals("1");
        byte[] photo;
        try {
            photo = Base64.getMimeDecoder().decode(p.getOrDefault("StringImage", ""));
        } catch (IllegalArgumentException e) {
            photo = new byte[0];
        }
        if (user == null || photo.length == 0) {
            return r0("Failed");
        }
        String firm = s(p, "str_firmname"), address = s(p, "str_address");
        String stateId = s(p, "str_state"), cityId = s(p, "str_city"), zoneId = s(p, "str_zone"), dealerId = "0";
        if (dealerVisit) {
            JsonObject d = first(all("users"), u -> str(u, "UserType").equals("3") && str(u, "user_id").equals(s(p, "str_dealer")));
            if (d == null) {
                return r0("Failed");
            }
            dealerId = str(d, "user_id");
            firm = str(d, "emp_name");
            address = str(d, "address");
            stateId = str(d, "state_id");
            cityId = str(d, "city_id");
            zoneId = str(d, "zone_id");
        } else {
            JsonObject city = byId("cities", "id", cityId);
            if (firm.isEmpty() || address.isEmpty() || s(p, "str_remark").isEmpty() || byId("states", "id", stateId) == null
                    || city == null || !str(city, "state_id").equals(stateId) || byId("zones", "id", zoneId) == null) {
                return r0("Failed");
            }
        }
        String id = nextId("dvr_entries", "dvr_id");
        all("dvr_entries").add(obj("dvr_id", id, "user_id", str(user, "user_id"), "user_type", s(p, "shared_user_type"),
                "prospect_dealer", dealerVisit ? "1" : "0", "dealer_id", dealerId, "firmname", firm, "address", address,
                "remark", s(p, "str_remark"), "state_id", stateId, "city_id", cityId, "zone_id", zoneId,
                "latitude", s(p, "str_latitude"), "longitude", s(p, "str_longitude"), "image", s(p, "StringImage"),
                "created_on", today()));
        return r0("Success");
    }

    private static JsonObject dvrList(Map<String, String> p) {
        LocalDate from = date(s(p, "fromdate")), to = date(s(p, "todate"));
        List<JsonObject> out = new ArrayList<>();
        if (from != null && to != null) {
            for (JsonObject d : where("dvr_entries", "user_id", s(p, "sttr_emp"))) {
                LocalDate on = date(str(d, "created_on"));
                if (on != null && !on.isBefore(from) && !on.isAfter(to)) {
                    out.add(pick(d, "dvr_id", "firmname", "address", "remark", "created_on"));
                }
            }
        }
        out.sort((a, b) -> date(str(a, "created_on")).compareTo(date(str(b, "created_on"))));
        return r0("success", out);
    }

    private static JsonObject feedback(Map<String, String> p) {
        String category = s(p, "sttr_category").toUpperCase(), dealer = s(p, "str_dealer_id");
        if (s(p, "str_remark").isEmpty() || !FEEDBACK_CATEGORIES.contains(category)
                || !(dealer.equals("0") || byId("users", "user_id", dealer) != null)) {
            return r0("Failed");
        }
        all("feedback").add(obj("feedback_id", nextId("feedback", "feedback_id"), "remark", s(p, "str_remark"),
                "category", category, "dealer_id", dealer, "created_on", today()));
        return r0("Success");
    }

    // ------------------------------------------------------------------ helpers

    private static String s(Map<String, String> p, String key) {
        return p.getOrDefault(key, "").trim();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.addProperty(k, str(from, k));
        }
        return o;
    }

    private static List<JsonObject> pick(List<JsonObject> rows, String... keys) {
        List<JsonObject> out = new ArrayList<>();
        rows.forEach(r -> out.add(pick(r, keys)));
        return out;
    }

    private static List<JsonObject> idName(List<JsonObject> rows) {
        return pick(rows, "id", "name");
    }

    private static JsonObject parseObj(Map<String, String> p) {
        try {
            JsonElement e = JsonParser.parseString(p.getOrDefault("obj", ""));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A store collection as a live list view (rows are the stored objects themselves). */
    private static List<JsonObject> all(String name) {
        JsonArray a = store.getAsJsonArray(name);
        if (a == null) {
            a = new JsonArray();
            store.add(name, a);
        }
        JsonArray arr = a;
        return new java.util.AbstractList<>() {
            public JsonObject get(int i) {
                return arr.get(i).getAsJsonObject();
            }

            public int size() {
                return arr.size();
            }

            public boolean add(JsonObject o) {
                arr.add(o);
                return true;
            }
        };
    }

    private static List<JsonObject> where(String name, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(name)) {
            if (!value.isEmpty() && str(o, key).equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    private static JsonObject first(List<JsonObject> rows, Predicate<JsonObject> test) {
        for (JsonObject o : rows) {
            if (test.test(o)) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject byId(String name, String key, String value) {
        List<JsonObject> rows = where(name, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static String nextId(String name, String key) {
        long max = 0;
        for (JsonObject o : all(name)) {
            try {
                max = Math.max(max, Long.parseLong(str(o, key)));
            } catch (NumberFormatException ignored) {
                // non-numeric ids do not take part
            }
        }
        return String.valueOf(max + 1);
    }

    private static JsonObject r(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        JsonObject o = new JsonObject();
        o.add("result", a);
        return o;
    }

    /** Rows with "Message" = message in each, or the single Failed row when there are none. */
    private static JsonObject r0(String message, List<JsonObject> rows) {
        if (rows.isEmpty()) {
            return r0("Failed");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            JsonObject o = obj("Message", message);
            row.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
            out.add(o);
        }
        return r(out);
    }

    private static JsonObject r0(String message) {
        return r(List.of(obj("Message", message)));
    }

    private static JsonObject t(String message) {
        return obj("Message", message);
    }

    private static BigDecimal num(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String fmt(BigDecimal n) {
        return n.signum() == 0 ? "0" : n.stripTrailingZeros().toPlainString();
    }

    private static LocalDate date(String s) {
        try {
            return LocalDate.parse(s, DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String today() {
        return LocalDate.now().format(DATE);
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
