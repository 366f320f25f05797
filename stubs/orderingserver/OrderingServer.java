// Stand-in for the restaurant's ordering server (the /api/ and /account/ endpoints of ApiUrls): accounts, addresses and orders in memory, the store from store.json.
package orderingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens on a free loopback port. Point the app at it with
 * System.setProperty("menuons.server", server.url()) before ApiUrls is first loaded. Verification
 * codes, which the real server sends by SMS or e-mail, are printed and readable through otpFor.
 * Each order's status advances one step every "orderingserver.stepMillis" milliseconds (5000).
 */
public class OrderingServer {
    public static final String SESSION_COOKIE = "menuons_session";
    private static final String NOT_LOGGED = "customer is not logged";
    private static final Set<String> LOGGED_ONLY = new HashSet<>(Arrays.asList("/api/account/details",
            "/api/address_book", "/api/address_book/create", "/api/address_book/update", "/api/address_book/delete",
            "/api/checkout/make_order", "/api/recent_orders", "/api/statuses/order/getHistory"));
    private static final Pattern ITEM_FIELD = Pattern.compile("order_items\\[(\\d+)]\\[(quantity|menu_id|comment)]");
    private static final Pattern OPTION_VALUE = Pattern.compile("order_items\\[(\\d+)]\\[menu_options]\\[([^\\]]+)]\\[option_values]\\[\\d+]");

    private final long stepMillis = Long.getLong("orderingserver.stepMillis", 5000);
    private final Random random = new Random();
    private HttpServer http;
    private JSONObject store;
    private final Map<String, JSONObject> menus = new HashMap<>();
    private final Map<String, Customer> customers = new LinkedHashMap<>();
    private final Map<String, Customer> sessions = new HashMap<>();
    private final Map<String, String> orderTypes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> deviceTokens = new HashMap<>();
    private int nextCustomerId = 1, nextAddressId = 1, nextOrderId = 1001;

    private static class Customer {
        String id, firstName, lastName, email, telephone, password, facebookToken, otp;
        boolean verified;
        final Map<String, JSONObject> addresses = new LinkedHashMap<>();
    }

    private static class Order {
        final String customerId, type;
        final long placed;
        final JSONObject info;

        Order(String customerId, String type, long placed, JSONObject info) {
            this.customerId = customerId;
            this.type = type;
            this.placed = placed;
            this.info = info;
        }
    }

    public static void main(String[] args) throws Exception {
        OrderingServer server = new OrderingServer().start();
        System.out.println("Ordering server at " + server.url() + " (start the app with -Dmenuons.server=" + server.url() + ")");
    }

    public synchronized OrderingServer start() throws IOException, JSONException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        InputStream in = OrderingServer.class.getResourceAsStream("store.json");
        if (in == null) throw new IOException("orderingserver/store.json is not on the class path");
        // Photos point at this server, so nothing leaves the machine.
        store = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8).replace("https://ordering.example/", url()));
        JSONObject byCategory = store.getJSONObject("location").getJSONObject("menu_list").getJSONObject("menus");
        for (String key : keys(byCategory)) {
            JSONArray list = byCategory.optJSONArray(key);
            if (list == null) list = new JSONArray().put(byCategory.getJSONObject(key));
            for (int i = 0; i < list.length(); i++) menus.put(list.getJSONObject(i).getString("menu_id"), list.getJSONObject(i));
        }
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
    }

    /** The root address, ending in "/", e.g. "http://127.0.0.1:40123/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The verification code last issued to the account with this e-mail or telephone, or null. */
    public synchronized String otpFor(String emailOrTelephone) {
        Customer c = findCustomer(emailOrTelephone);
        return c == null ? null : c.otp;
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String form = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            if (type == null || type.contains("x-www-form-urlencoded")) parseForm(form, p);
            Object reply;
            synchronized (this) {
                reply = route(ex.getRequestURI().getPath(), p, cookie(ex, SESSION_COOKIE), ex);
            }
            if (reply == null) status = 404;
            body = reply == null ? "{\"result\":\"error\",\"msg\":\"not found\"}" : reply.toString();
        } catch (Exception e) {
            status = 500;
            body = "{\"result\":\"error\",\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private Object route(String path, Map<String, String> p, String sid, HttpExchange ex) throws JSONException {
        Customer me = sid == null ? null : sessions.get(sid);
        if (me == null && LOGGED_ONLY.contains(path)) return fail(NOT_LOGGED);
        switch (path) {
            case "/api/login": return login(p, ex);
            case "/api/register": return register(p);
            case "/account/apiverify": return verify(p.get("verificationcode"));
            case "/account/apiresendotp": return resendOtp(p.get("email"));
            case "/api/login/complete": return completeLogin(p);
            case "/api/login/fb_login": return facebookLogin(p.get("access_token"), ex);
            case "/api/login/restore": return restorePassword(p.get("email"), ex);
            case "/api/account/details": return accountDetails(me, p);
            case "/api/devicetoken/set_token": return setToken(me, p.get("device_token"));
            case "/api/devicetoken/delete_token":
                return deviceTokens.remove(nz(p.get("token_id"))) == null ? fail("unknown token_id") : success();
            case "/api/location":
                return store.getString("location_id").equals(p.get("location_id")) ? store.getJSONObject("location") : null;
            case "/api/featured": return featured();
            case "/api/promotions": return promotions();
            case "/api/address_book/countries": return new JSONObject().put("countries", store.getJSONArray("countries"));
            case "/api/address_book": return addressBook(me);
            case "/api/address_book/create": return saveAddress(me, null, p);
            case "/api/address_book/update":
                return me.addresses.containsKey(nz(p.get("id"))) ? saveAddress(me, p.get("id"), p) : fail("address not found");
            case "/api/address_book/delete":
                return me.addresses.remove(nz(p.get("id"))) == null ? fail("address not found") : success();
            case "/api/cart/order_type": return orderType(sid, p.get("order_type"));
            case "/api/checkout/make_order": return makeOrder(me, p, sid == null ? null : orderTypes.get(sid));
            case "/api/recent_orders": return recentOrders(me);
            case "/api/statuses/order/getHistory": return history(me, p.get("order_id"));
            default: return null;
        }
    }

    // ---- accounts

    private JSONObject login(Map<String, String> p, HttpExchange ex) throws JSONException {
        if (blank(p.get("email")) || blank(p.get("password"))) return loginError("email and password are required", null);
        Customer c = findCustomer(p.get("email"));
        if (c == null || c.password == null || !c.password.equals(p.get("password"))) {
            return loginError("wrong email or password", "2");
        }
        return loggedIn(c, ex);
    }

    private JSONObject facebookLogin(String token, HttpExchange ex) throws JSONException {
        if (blank(token)) return loginError("access_token is required", null);
        Customer c = null;
        for (Customer each : customers.values()) if (token.equals(each.facebookToken)) c = each;
        if (c == null) {
            // A new Facebook account has a name only, so it must complete e-mail and telephone.
            c = newCustomer("Facebook", "User");
            c.facebookToken = token;
        }
        return loggedIn(c, ex);
    }

    /** A known e-mail gets a new password, printed like a verification code, and is answered as its login would be. */
    private JSONObject restorePassword(String email, HttpExchange ex) throws JSONException {
        Customer c = findCustomer(email);
        if (c == null) return loginError("wrong email or password", "2");
        c.password = String.format(Locale.US, "%08d", random.nextInt(100000000));
        System.out.println("[orderingserver] new password for " + c.email + ": " + c.password);
        return loggedIn(c, ex);
    }

    private JSONObject loggedIn(Customer c, HttpExchange ex) throws JSONException {
        List<String> missing = new ArrayList<>();
        if (blank(c.email)) missing.add("email");
        if (blank(c.telephone)) missing.add("telephone");
        if (!missing.isEmpty()) {
            return loginError("need_complete", c.verified ? "1" : "0").put("need_complete", new JSONArray(missing)).put("customer_id", c.id);
        }
        if (!c.verified) return loginError("account is not verified", "0");
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, c);
        ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + sid + "; Path=/; HttpOnly");
        return success().put("account_verify", "1").put("customer_id", c.id)
                .put("customer_name", c.firstName + " " + c.lastName).put("first_name", c.firstName).put("last_name", c.lastName)
                .put("email", c.email).put("telephone", c.telephone)
                .put("address_id", c.addresses.isEmpty() ? "0" : c.addresses.keySet().iterator().next());
    }

    private JSONObject register(Map<String, String> p) throws JSONException {
        for (String field : new String[]{"first_name", "last_name", "email", "password"}) {
            if (blank(p.get(field))) return fail(field + " is required");
        }
        if (!p.get("password").equals(p.get("password_confirm"))) return fail("the passwords do not match");
        if (!"1".equals(p.get("terms_condition"))) return fail("the terms and conditions must be accepted");
        if (findCustomer(p.get("email")) != null || findCustomer(p.get("telephone")) != null) {
            return fail("the email or telephone is already registered");
        }
        Customer c = newCustomer(p.get("first_name"), p.get("last_name"));
        c.email = p.get("email");
        c.telephone = nz(p.get("telephone"));
        c.password = p.get("password");
        issueOtp(c);
        return success().put("customer_id", c.id);
    }

    private JSONObject verify(String code) throws JSONException {
        if (blank(code)) return fail("verificationcode is required");
        for (Customer c : customers.values()) {
            if (!c.verified && code.equals(c.otp)) {
                c.verified = true;
                c.otp = null;
                return success();
            }
        }
        return fail("unknown code");
    }

    private JSONObject resendOtp(String emailOrTelephone) throws JSONException {
        Customer c = findCustomer(emailOrTelephone);
        if (c == null) return fail("unknown account");
        if (c.verified) return fail("the account is already verified");
        issueOtp(c);
        return success();
    }

    private JSONObject completeLogin(Map<String, String> p) throws JSONException {
        Customer c = customers.get(nz(p.get("customer_id")));
        if (c == null) return fail("unknown customer");
        String email = p.get("email"), telephone = p.get("telephone");
        if (blank(email) && blank(telephone)) return fail("email or telephone is required");
        Customer owner = findCustomer(email);
        if (owner == null) owner = findCustomer(telephone);
        if (owner != null && owner != c) return fail("the email or telephone is already registered");
        if (blank(c.email) && !blank(email)) c.email = email;
        if (blank(c.telephone) && !blank(telephone)) c.telephone = telephone;
        if (!c.verified) issueOtp(c);
        JSONObject reply = success();
        return blank(c.email) ? reply : reply.put("email", c.email);
    }

    private JSONObject accountDetails(Customer me, Map<String, String> p) throws JSONException {
        for (String field : new String[]{"first_name", "last_name", "email", "telephone"}) {
            if (blank(p.get(field))) return fail(field + " is required");
        }
        Customer owner = findCustomer(p.get("email"));
        if (owner == null) owner = findCustomer(p.get("telephone"));
        if (owner != null && owner != me) return fail("the email or telephone is already registered");
        me.firstName = p.get("first_name");
        me.lastName = p.get("last_name");
        me.email = p.get("email");
        me.telephone = p.get("telephone");
        return success().put("first_name", me.firstName).put("last_name", me.lastName).put("email", me.email).put("telephone", me.telephone);
    }

    private JSONObject setToken(Customer me, String token) throws JSONException {
        if (blank(token)) return fail("device_token is required");
        deviceTokens.put(token, me == null ? "" : me.id);
        return success().put("token_id", token);
    }

    private Customer newCustomer(String firstName, String lastName) {
        Customer c = new Customer();
        c.id = String.valueOf(nextCustomerId++);
        c.firstName = firstName;
        c.lastName = lastName;
        customers.put(c.id, c);
        return c;
    }

    private Customer findCustomer(String emailOrTelephone) {
        if (blank(emailOrTelephone)) return null;
        for (Customer c : customers.values()) {
            if (emailOrTelephone.equalsIgnoreCase(c.email) || emailOrTelephone.equals(c.telephone)) return c;
        }
        return null;
    }

    private void issueOtp(Customer c) {
        String code;
        boolean taken;
        do {
            code = String.format(Locale.US, "%04d", random.nextInt(10000));
            taken = false;
            for (Customer other : customers.values()) taken |= code.equals(other.otp);
        } while (taken);
        c.otp = code;
        System.out.println("[orderingserver] verification code for " + (blank(c.telephone) ? c.email : c.telephone) + ": " + code);
    }

    // ---- store data

    private JSONObject featured() throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray ids = store.getJSONArray("featured_menu_ids");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject menu = menus.get(ids.getString(i));
            if (menu != null) list.put(new JSONObject().put("menu_id", menu.getString("menu_id")).put("menu_photo", menu.getString("menu_photo")));
        }
        return new JSONObject().put("featured_menus", list);
    }

    private JSONObject promotions() throws JSONException {
        JSONObject all = store.getJSONObject("promotions"), current = new JSONObject();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        for (String key : keys(all)) {
            JSONObject promo = all.getJSONObject(key);
            if ("1".equals(promo.getString("promotion_status")) && today.compareTo(promo.getString("start_date")) >= 0
                    && today.compareTo(promo.getString("end_date")) <= 0) {
                current.put(key, promo);
            }
        }
        return new JSONObject().put("promotions", current);
    }

    // ---- addresses

    private JSONObject addressBook(Customer me) throws JSONException {
        JSONObject list = new JSONObject();
        for (Map.Entry<String, JSONObject> e : me.addresses.entrySet()) list.put(e.getKey(), e.getValue());
        return success().put("addresses", list);
    }

    private JSONObject saveAddress(Customer me, String id, Map<String, String> p) throws JSONException {
        for (String field : new String[]{"address_1", "city", "country"}) {
            if (blank(p.get("address[" + field + "]"))) return fail(field + " is required");
        }
        JSONObject country = null;
        JSONArray countries = store.getJSONArray("countries");
        for (int i = 0; i < countries.length(); i++) {
            JSONObject each = countries.getJSONObject(i);
            String given = p.get("address[country]");
            if (given.equalsIgnoreCase(each.getString("name")) || given.equals(each.getString("country_id"))) country = each;
        }
        if (country == null) return fail("unknown country");
        String area = blank(p.get("address[area_id]")) ? "0" : p.get("address[area_id]");
        if (!area.matches("\\d+")) return fail("area_id must be a number");
        if (id == null) id = String.valueOf(nextAddressId++);
        me.addresses.put(id, new JSONObject().put("address_id", id)
                .put("address_1", p.get("address[address_1]")).put("address_2", nz(p.get("address[address_2]")))
                .put("city", p.get("address[city]")).put("state", nz(p.get("address[state]")))
                .put("postcode", nz(p.get("address[postcode]"))).put("country", country.getString("name"))
                .put("country_id", country.getString("country_id")).put("area_id", area));
        return success().put("address_id", id);
    }

    // ---- orders

    private JSONObject orderType(String sid, String type) throws JSONException {
        if (!"1".equals(type) && !"2".equals(type)) return fail("order_type must be 1 (delivery) or 2 (pickup)");
        if (sid != null) orderTypes.put(sid, type);
        return success().put("order_type", type);
    }

    private JSONObject makeOrder(Customer me, Map<String, String> p, String type) throws JSONException {
        if (type == null) type = "1";
        TreeMap<Integer, Map<String, String>> items = new TreeMap<>();
        Map<Integer, Map<String, List<String>>> chosen = new HashMap<>();
        for (Map.Entry<String, String> e : p.entrySet()) {
            Matcher m = ITEM_FIELD.matcher(e.getKey());
            if (m.matches()) {
                items.computeIfAbsent(Integer.valueOf(m.group(1)), k -> new HashMap<>()).put(m.group(2), e.getValue());
            } else if ((m = OPTION_VALUE.matcher(e.getKey())).matches()) {
                chosen.computeIfAbsent(Integer.valueOf(m.group(1)), k -> new HashMap<>())
                        .computeIfAbsent(m.group(2), k -> new ArrayList<>()).add(e.getValue());
            }
        }
        if (items.isEmpty()) return fail("order_items is required");
        for (String field : new String[]{"first_name", "last_name", "email", "telephone"}) {
            if (blank(p.get(field))) return fail(field + " is required");
        }
        JSONArray lines = new JSONArray();
        double subtotal = 0;
        int count = 0;
        for (Map.Entry<Integer, Map<String, String>> item : items.entrySet()) {
            JSONObject menu = menus.get(nz(item.getValue().get("menu_id")));
            if (menu == null) return fail("unknown menu_id " + item.getValue().get("menu_id"));
            String name = menu.getString("menu_name");
            int quantity = nz(item.getValue().get("quantity")).matches("\\d{1,4}") ? Integer.parseInt(item.getValue().get("quantity")) : 0;
            if (quantity < 1) return fail("the quantity of " + name + " must be at least 1");
            Map<String, List<String>> picked = chosen.containsKey(item.getKey()) ? chosen.get(item.getKey()) : new HashMap<String, List<String>>();
            double unit = Double.parseDouble(menu.getString("menu_price_value"));
            int extraTime = 0;
            JSONArray groups = store.getJSONObject("location").getJSONObject("menu_list").getJSONObject("menu_options").optJSONArray(menu.getString("menu_id"));
            Set<String> known = new HashSet<>();
            for (int g = 0; groups != null && g < groups.length(); g++) {
                JSONObject group = groups.getJSONObject(g);
                known.add(group.getString("menu_option_id"));
                List<String> values = picked.containsKey(group.getString("menu_option_id")) ? picked.get(group.getString("menu_option_id")) : Collections.<String>emptyList();
                if (values.isEmpty() && "1".equals(group.getString("required"))) return fail(group.getString("option_name") + " is required for " + name);
                String display = group.getString("display_type");
                if (values.size() > 1 && (display.equals("radio") || display.equals("select"))) return fail("choose one " + group.getString("option_name") + " for " + name);
                JSONArray offered = group.getJSONArray("option_values");
                for (String valueId : values) {
                    JSONObject value = null;
                    for (int v = 0; v < offered.length(); v++) if (offered.getJSONObject(v).getString("option_value_id").equals(valueId)) value = offered.getJSONObject(v);
                    if (value == null) return fail("unknown option value " + valueId + " for " + name);
                    unit += Double.parseDouble(value.getString("price_value"));
                    if ("1".equals(value.getString("allow_extra_time"))) extraTime += Integer.parseInt(value.getString("allow_time"));
                }
            }
            for (String optionId : picked.keySet()) if (!known.contains(optionId)) return fail("unknown menu option " + optionId + " for " + name);
            subtotal += unit * quantity;
            count += quantity;
            lines.put(new JSONObject().put("id", String.valueOf(lines.length() + 1)).put("menu_id", menu.getString("menu_id"))
                    .put("name", name).put("quantity", String.valueOf(quantity)).put("price", money(unit))
                    .put("subtotal", money(unit * quantity)).put("comment", nz(item.getValue().get("comment")))
                    .put("image", menu.getString("menu_photo")).put("extra_time", String.valueOf(extraTime)).put("options", new JSONObject(picked)));
        }
        JSONObject localInfo = store.getJSONObject("location").getJSONObject("local_info");
        if (blank(p.get("payment"))) return fail("payment is required");
        JSONObject payment = null;
        JSONArray payments = localInfo.getJSONArray("payments");
        for (int i = 0; i < payments.length(); i++) {
            JSONObject each = payments.getJSONObject(i);
            if (each.getString("code").equals(p.get("payment")) && "1".equals(each.getString("status"))) payment = each;
        }
        if (payment == null) return fail("unknown payment " + p.get("payment"));
        double minimum = Double.parseDouble(payment.getString("minimum_order_total"));
        if (subtotal < minimum) return fail("the minimum order total is " + money(minimum));
        double charge = 0;
        String deliveryAddress = "";
        if (type.equals("1")) {
            if (blank(p.get("address_id"))) return fail("address_id is required");
            JSONObject address = me.addresses.get(p.get("address_id"));
            if (address == null) return fail("address not found");
            JSONObject area = null;
            JSONArray areas = localInfo.getJSONArray("delivery_areas");
            for (int i = 0; i < areas.length(); i++) if (areas.getJSONObject(i).getString("area_id").equals(address.getString("area_id"))) area = areas.getJSONObject(i);
            if (area == null) return fail("the address is outside the delivery areas");
            // The condition with the highest min_total below the subtotal applies.
            JSONArray conditions = area.getJSONArray("charge_conditions");
            double reached = -1;
            for (int i = 0; i < conditions.length(); i++) {
                double min = Double.parseDouble(conditions.getJSONObject(i).getString("min_total"));
                if ((subtotal > min || min == 0) && min >= reached) {
                    reached = min;
                    charge = Double.parseDouble(conditions.getJSONObject(i).getString("delivery_charge"));
                }
            }
            deliveryAddress = address.getString("address_1") + ", " + address.getString("city") + ", " + address.getString("country");
        }
        String orderId = String.valueOf(nextOrderId++), total = money(subtotal + charge);
        long now = System.currentTimeMillis();
        JSONObject info = new JSONObject().put("order_id", orderId).put("order_total", total)
                .put("date_added", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now)))
                .put("total_items", String.valueOf(count)).put("location_address", localInfo.getString("map_address"))
                .put("delivery_address", deliveryAddress).put("order_type", type).put("payment", p.get("payment"))
                .put("comment", nz(p.get("comment"))).put("menus", lines).put("first_name", p.get("first_name"))
                .put("last_name", p.get("last_name")).put("email", p.get("email")).put("telephone", p.get("telephone"))
                .put("address_id", nz(p.get("address_id")));
        orders.put(orderId, new Order(me.id, type, now, info));
        return success().put("order_type", type).put("order_result", new JSONObject().put("order_id", orderId)
                .put("order_total", total).put("location_address", info.getString("location_address")).put("delivery_address", deliveryAddress));
    }

    private JSONArray recentOrders(Customer me) throws JSONException {
        // In the order placed: the app reverses the list to show the newest first.
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) if (o.customerId.equals(me.id)) mine.add(o);
        JSONArray list = new JSONArray();
        for (Order o : mine) list.put(new JSONObject().put("order_info", o.info));
        return list;
    }

    private JSONObject history(Customer me, String orderId) throws JSONException {
        Order o = orders.get(nz(orderId));
        if (o == null || !o.customerId.equals(me.id)) return fail("order not found");
        JSONArray statuses = store.getJSONArray("order_statuses"), list = new JSONArray();
        int reached = (int) Math.min((System.currentTimeMillis() - o.placed) / Math.max(1, stepMillis), statuses.length() - 1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // The newest status comes first.
        for (int i = reached; i >= 0; i--) {
            list.put(new JSONObject().put("status_id", statuses.getJSONObject(i).getString("status_id"))
                    .put("names", statuses.getJSONObject(i).getJSONObject("names"))
                    .put("date_added", format.format(new Date(o.placed + i * stepMillis))));
        }
        return success().put("data", new JSONObject().put("order_id", orderId).put("order_type", o.type).put("status_history", list));
    }

    // ---- helpers

    private static JSONObject success() throws JSONException {
        return new JSONObject().put("result", "success");
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("result", "error").put("msg", msg);
    }

    private static JSONObject loginError(String name, String accountVerify) throws JSONException {
        JSONObject reply = new JSONObject().put("result", "error").put("error_name", name);
        return accountVerify == null ? reply : reply.put("account_verify", accountVerify);
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static List<String> keys(JSONObject object) {
        List<String> keys = new ArrayList<>();
        for (java.util.Iterator<String> it = object.keys(); it.hasNext(); ) keys.add(it.next());
        return keys;
    }

    private static String cookie(HttpExchange ex, String name) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        for (String header : headers == null ? Collections.<String>emptyList() : headers) {
            for (String part : header.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(name)) return pair[1];
            }
        }
        return null;
    }

    private static void parseForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
