/*
 * Stand-in for the app's servers, which can't be had here: the account API (SMS code, phone and
 * WeChat login), the order API (orders are never paid unless a test's own call marks one paid) and
 * the content host of the online albums (files under its content folder). Request bodies and the
 * "header" header are AES as the app's AESUtil makes them. It also answers requests in proxy form
 * (absolute URLs), so a JVM whose http.proxyHost/http.proxyPort point at it reaches it for any host.
 * Run alone: java -cp <classes and dependencies> com.stub.server.StandInServer [port] [content folder]
 */
package com.stub.server;

import com.common.login.http.utils.AESUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class StandInServer {
    private static final int CODE_OK = 200;
    private static final int CODE_BAD_REQUEST = 400;
    private static final int CODE_UNAUTHORIZED = 401;
    private static final int CODE_NOT_PAID = 402;
    /** VIP days of each goods id (Alipay and WeChat ids); -1 is for ever. */
    private static final Map<String, Integer> VIP_DAYS = new HashMap<>();

    static {
        String[][] goods = {{"34", "23", "365"}, {"33", "22", "90"}, {"32", "30", "30"}, {"35", "24", "-1"}};
        for (String[] g : goods) {
            VIP_DAYS.put(g[0], Integer.parseInt(g[2]));
            VIP_DAYS.put(g[1], Integer.parseInt(g[2]));
        }
    }

    private final HttpServer mServer;
    private final File mContentRoot;
    private final Gson mGson = new Gson();
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, String> mCodes = new HashMap<>();
    private final Map<String, Map<String, Object>> mUsers = new HashMap<>();
    private final Map<String, Map<String, Object>> mOrders = new HashMap<>();
    private Map<String, Object> mLastOrder;
    private long mNextUserId = 1;

    public StandInServer(int port, File contentRoot) throws IOException {
        mContentRoot = contentRoot;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        StandInServer server = new StandInServer(port, new File(args.length > 1 ? args[1] : "stubs/content"));
        server.start();
        System.out.println("[stand-in] serving on 127.0.0.1:" + server.getPort());
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /**
     * The code the last SMS to this phone carried (as printed when it was sent).
     */
    public synchronized String sentCode(String phone) {
        return mCodes.get(phone);
    }

    /**
     * Marks the newest order paid, as the payment channel would tell the order server; its id, or
     * null when there is no order yet.
     */
    public synchronized String markLastOrderPaid() {
        if (mLastOrder == null) {
            return null;
        }
        mLastOrder.put("paid", true);
        return (String) mLastOrder.get("order_id");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/user/") || path.startsWith("/order/")) {
                Map<String, Object> answer;
                synchronized (this) {
                    answer = api(path, exchange);
                }
                send(exchange, 200, "application/json; charset=utf-8", mGson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else {
                File file = new File(mContentRoot, path).getCanonicalFile();
                if (!file.getPath().startsWith(mContentRoot.getCanonicalPath()) || !file.isFile()) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, contentType(path), Files.readAllBytes(file.toPath()));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        return path.endsWith(".png") ? "image/png" : "audio/mpeg";
    }

    private Map<String, Object> api(String path, HttpExchange exchange) throws IOException {
        JsonObject header = decrypt(exchange.getRequestHeaders().getFirst("header"));
        JsonObject body = decrypt(formField(exchange, "data"));
        if (header == null || body == null) {
            return answer(CODE_UNAUTHORIZED, "请求无法解密", null);
        }
        switch (path) {
            case "/user/send_verification_code":
                return sendCode(string(body, "phonenum"));
            case "/user/login":
                return login(body);
            case "/order/order":
                return order(header, body);
            case "/order/find":
                return find(string(body, "order_id"));
            default:
                return answer(CODE_BAD_REQUEST, "未知接口", null);
        }
    }

    private Map<String, Object> sendCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return answer(CODE_BAD_REQUEST, "手机号错误", null);
        }
        String code = String.format(Locale.US, "%06d", mRandom.nextInt(1000000));
        mCodes.put(phone, code);
        System.out.println("[stand-in] SMS to " + phone + ": 验证码 " + code);
        return answer(CODE_OK, "ok", null);
    }

    private Map<String, Object> login(JsonObject body) {
        String key;
        if ("wx".equals(string(body, "login_channel"))) {
            String unionId = string(body, "oauth_open_id");
            if (unionId == null || unionId.isEmpty()) {
                return answer(CODE_BAD_REQUEST, "缺少微信账号", null);
            }
            key = "wx:" + unionId;
        } else {
            String phone = string(body, "phonenum");
            String code = string(body, "code");
            if (phone == null || code == null || !code.equals(mCodes.get(phone))) {
                return answer(CODE_BAD_REQUEST, "验证码错误", null);
            }
            mCodes.remove(phone);
            key = "phone:" + phone;
        }
        Map<String, Object> user = mUsers.get(key);
        if (user == null) {
            user = new LinkedHashMap<>();
            user.put("id", mNextUserId++);
            user.put("phonenum", key.startsWith("phone:") ? key.substring(6) : "");
            user.put("vip", 0);
            user.put("vip_date", "");
            mUsers.put(key, user);
        }
        user.put("token", UUID.randomUUID().toString());
        return answer(CODE_OK, "ok", user);
    }

    private Map<String, Object> order(JsonObject header, JsonObject body) {
        Map<String, Object> user = userOf(string(header, "token"));
        String goods = string(body, "id");
        String channel = string(body, "pay_channel");
        if (user == null) {
            return answer(CODE_UNAUTHORIZED, "请先登录", null);
        }
        if (!VIP_DAYS.containsKey(goods) || !("alipay".equals(channel) || "wx".equals(channel))) {
            return answer(CODE_BAD_REQUEST, "商品或支付方式错误", null);
        }
        String orderId = "VC" + System.currentTimeMillis() + mRandom.nextInt(1000);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("order_id", orderId);
        if ("alipay".equals(channel)) {
            order.put("order_info", "out_trade_no=" + orderId + "&goods=" + goods + "&total_amount=" + string(body, "good_money"));
        } else {
            order.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            order.put("nonceStr", Long.toHexString(mRandom.nextLong()));
            order.put("mchid", "stand-in");
            order.put("prepay_id", "wx" + orderId);
            order.put("sign", Long.toHexString(mRandom.nextLong()));
        }
        Map<String, Object> record = new HashMap<>(order);
        record.put("user", user);
        record.put("goods", goods);
        record.put("paid", false);
        mOrders.put(orderId, record);
        mLastOrder = record;
        return answer(CODE_OK, "ok", order);
    }

    private Map<String, Object> find(String orderId) {
        Map<String, Object> order = mOrders.get(orderId);
        if (order == null || !Boolean.TRUE.equals(order.get("paid"))) {
            return answer(CODE_NOT_PAID, "订单未支付", null);
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> user = (Map<String, Object>) order.get("user");
        int days = VIP_DAYS.get((String) order.get("goods"));
        Calendar until = Calendar.getInstance();
        until.add(Calendar.DAY_OF_YEAR, Math.max(days, 0));
        user.put("vip", 1);
        user.put("vip_date", days < 0 ? "永久会员" : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(until.getTime()) + " 到期");
        return answer(CODE_OK, "ok", user);
    }

    private Map<String, Object> userOf(String token) {
        for (Map<String, Object> user : mUsers.values()) {
            if (token != null && token.equals(user.get("token"))) {
                return user;
            }
        }
        return null;
    }

    private static Map<String, Object> answer(int code, String msg, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    private static String string(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    private static JsonObject decrypt(String cipherText) {
        if (cipherText == null) {
            return null;
        }
        String plain = AESUtil.decrypt(cipherText);
        return plain == null ? null : JsonParser.parseString(plain).getAsJsonObject();
    }

    private static String formField(HttpExchange exchange, String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        for (String pair : out.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && name.equals(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
