package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the SNM payment server (billing and sign-in) and for the analytics endpoint: a
 * plain HTTP server on 127.0.0.1. It signs in any device, token or phone, keeps orders and
 * balances per user in memory and answers unpaid: a recharge order is paid only by a test's own
 * call to {@link #pay}. It records the analytics events posted to {@link #analyticsUrl} and
 * serves the files of stubs/ under {@link #gameUrl}, standing for the portal's main game URL.
 */
public class SnmServerStandIn {

    /** One analytics post: its JSON body and its headers. */
    public static class Event {
        public final JSONObject body;
        public final String apiKey;
        public final String contentType;

        Event(JSONObject body, String apiKey, String contentType) {
            this.body = body;
            this.apiKey = apiKey;
            this.contentType = contentType;
        }
    }

    private static class Order {
        final String ordersn;
        final String userid;
        final String prodcode;
        final double price;
        final int coins;
        boolean paid;

        Order(String ordersn, String userid, String prodcode, double price, int coins) {
            this.ordersn = ordersn;
            this.userid = userid;
            this.prodcode = prodcode;
            this.price = price;
            this.coins = coins;
        }
    }

    /** The newest version of the game that getupload offers. */
    private static final int LATEST_VERSION_CODE = 2;

    /** The product table: code, type, name, price and the coins a recharge of it credits. */
    private static final Object[][] PRODUCTS = {
            {"coin500", "3", "500 coins", 5, 500},
            {"coin1500", "3", "1500 coins", 15, 1500},
            {"coin3000", "3", "3000 coins", 30, 3000},
            {"coin7500", "3", "7500 coins", 75, 7500},
            {"vip", "1", "VIP month", 30, 0},
    };

    public final String reqHost;
    public final String analyticsUrl;
    public final String gameUrl;

    private final HttpServer server;
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, Double> balances = new HashMap<>();
    private final Map<String, Set<String>> bought = new HashMap<>();
    private final List<Event> events = new ArrayList<>();
    private final List<String> rawReplies = new ArrayList<>();
    private int orderCount;
    private int failingPosts;
    private int posts;

    private SnmServerStandIn(HttpServer server) {
        this.server = server;
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        reqHost = base + "gbossol/";
        analyticsUrl = base + "analytics";
        gameUrl = base + "game";
    }

    public static SnmServerStandIn start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        SnmServerStandIn standIn = new SnmServerStandIn(server);
        server.createContext("/", standIn::handle);
        server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    /** Marks a recharge order paid, as the payer's app would, and credits its coins. */
    public synchronized void pay(String ordersn) {
        Order order = orders.get(ordersn);
        if (order != null && !order.paid) {
            order.paid = true;
            balances.put(order.userid, balance(order.userid) + order.coins);
        }
    }

    /** Makes the next count analytics posts fail with HTTP 500. */
    public synchronized void failNextPosts(int count) {
        failingPosts = count;
    }

    /** Answers the next SNM calls, one each, with these bodies as they are, as a faulty server would. */
    public synchronized void replyNextWith(String... bodies) {
        rawReplies.addAll(Arrays.asList(bodies));
    }

    /** How many analytics posts arrived, failed ones included. */
    public synchronized int posts() {
        return posts;
    }

    public synchronized List<Event> events() {
        return new ArrayList<>(events);
    }

    private double balance(String userid) {
        Double balance = balances.get(userid);
        return balance == null ? 0 : balance;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/game/")) {
                File file = new File("stubs", path.substring("/game/".length()));
                if (file.isFile()) {
                    send(exchange, 200, "text/xml", Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
                return;
            }
            String body = read(exchange.getRequestBody());
            if (path.equals("/analytics")) {
                posts++;
                if (failingPosts > 0) {
                    failingPosts--;
                    send(exchange, 500, "text/plain", new byte[0]);
                    return;
                }
                events.add(new Event(new JSONObject(body), exchange.getRequestHeaders().getFirst("x-api-key"),
                        exchange.getRequestHeaders().getFirst("Content-Type")));
                send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!path.startsWith("/gbossol/")) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            if (!rawReplies.isEmpty()) {
                send(exchange, 200, "application/json", rawReplies.remove(0).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject reply = answer(path.substring("/gbossol/".length()), new JSONObject(body));
            send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException e) {
            send(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String call, JSONObject req) throws JSONException {
        String userid = req.optString("userid");
        switch (call) {
            case "":
                return ok().put("sn", req.optString("sn"));
            case "devicelogin":
                if (req.optString("apkid").isEmpty()) {
                    return fail("1001", "apkid为空").put("deviceid", "");
                }
                return ok().put("deviceid", req.optString("gdid"));
            case "getverifycode":
                return ok().put("resultdesc", "验证码已发送至" + req.optString("phone"));
            case "login":
                if (req.optString("deviceid").isEmpty()) {
                    return fail("1001", "设备未认证");
                }
                String name = "2".equals(req.optString("logintype")) ? req.optString("token") : req.optString("phone");
                return ok().put("userid", "U" + name);
            case "getauthinfo":
                Set<String> products = bought.get(userid);
                return ok().put("flag", products != null && products.contains(req.optString("productcode")) ? 1 : 0);
            case "purchase":
                return ok().put("ordersn", newOrder(userid, req.optString("prodcode"),
                        Double.parseDouble(req.optString("price")), 0).ordersn);
            case "confirmpurchase":
                return confirm(orders.get(req.optString("ordersn")), userid);
            case "getproductlist":
                return ok().put("productlist", productList(req.optString("producttype")));
            case "recharge":
                Object[] product = product(req.optString("prodcode"));
                if (product == null) {
                    return fail("1003", "产品不存在");
                }
                Order recharge = newOrder(userid, (String) product[0], (Integer) product[3], (Integer) product[4]);
                return ok().put("ordersn", recharge.ordersn).put("paylink", reqHost + "paypage?ordersn=" + recharge.ordersn);
            case "getrechargestatus":
                Order order = orders.get(req.optString("ordersn"));
                if (order == null) {
                    return fail("1004", "订单不存在");
                }
                return ok().put("ordersn", order.ordersn).put("flag", order.paid ? 1 : 0);
            case "getuserbalance":
                return ok().put("userid", userid).put("vfee", balance(userid));
            case "getcostlist":
                return costList(userid, Integer.parseInt(req.optString("pageno")), Integer.parseInt(req.optString("pagesize")));
            case "getupload":
                boolean newer = Integer.parseInt(req.optString("versioncode")) < LATEST_VERSION_CODE;
                return ok().put("isupdate", newer ? "1" : "0").put("versioncode", String.valueOf(LATEST_VERSION_CODE));
            default:
                return fail("9999", "未知接口:" + call);
        }
    }

    private JSONObject confirm(Order order, String userid) throws JSONException {
        if (order == null || !order.userid.equals(userid)) {
            return fail("1004", "订单不存在");
        }
        if (order.paid) {
            return fail("1006", "订单已支付");
        }
        if (balance(userid) < order.price) {
            return fail("1005", "余额不足");
        }
        order.paid = true;
        balances.put(userid, balance(userid) - order.price);
        bought.computeIfAbsent(userid, k -> new HashSet<>()).add(order.prodcode);
        return ok().put("ordersn", order.ordersn).put("vfee", balance(userid));
    }

    private JSONObject costList(String userid, int pageno, int pagesize) throws JSONException {
        List<Order> spent = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.userid.equals(userid) && order.paid && order.coins == 0) {
                spent.add(order);
            }
        }
        spent.sort((a, b) -> a.ordersn.compareTo(b.ordersn));
        JSONArray page = new JSONArray();
        for (int i = (pageno - 1) * pagesize; i < Math.min(spent.size(), pageno * pagesize); i++) {
            Order order = spent.get(i);
            page.put(new JSONObject().put("ordersn", order.ordersn).put("prodcode", order.prodcode).put("price", order.price));
        }
        return ok().put("total", spent.size()).put("costlist", page);
    }

    private JSONArray productList(String type) throws JSONException {
        JSONArray list = new JSONArray();
        for (Object[] product : PRODUCTS) {
            if (product[1].equals(type)) {
                list.put(new JSONObject().put("prodcode", product[0]).put("prodname", product[2])
                        .put("price", product[3]).put("coins", product[4]));
            }
        }
        return list;
    }

    private static Object[] product(String code) {
        for (Object[] product : PRODUCTS) {
            if (product[0].equals(code)) {
                return product;
            }
        }
        return null;
    }

    private Order newOrder(String userid, String prodcode, double price, int coins) {
        Order order = new Order(String.format("SN%06d", ++orderCount), userid, prodcode, price, coins);
        orders.put(order.ordersn, order);
        return order;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("resultcode", "0000").put("resultdesc", "成功");
    }

    private static JSONObject fail(String code, String desc) throws JSONException {
        return new JSONObject().put("resultcode", code).put("resultdesc", desc);
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
