/*
 * Stand-in for the app's servers, which can't be had here: the account API (SMS code, phone and
 * WeChat login), the order API (orders are never paid unless a test's own call marks one paid) and
 * the content host of the online albums (files under its content folder). Request bodies and the
 * "header" header are AES as the app's AESUtil makes them. It also answers requests in proxy form
 * (absolute URLs), so a JVM whose http.proxyHost/http.proxyPort point at it reaches it for any host.
 * WeChat's sign-in API (api.weixin.qq.com: sns/oauth2/access_token, sns/auth, sns/oauth2/refresh_token,
 * sns/userinfo), its head images (thirdwx.qlogo.cn) and the album content host's files (cms.example)
 * are served over TLS with the self-signed certificate in KEY_STORE, behind a tunnel port that
 * answers CONNECT:
 * a JVM reaches them with https.proxyHost/https.proxyPort set to the tunnel and javax.net.ssl.trustStore
 * (and its password) set to KEY_STORE. WeChat itself, the phone app, gives its codes through
 * weChatAuthCode.
 * Run alone: java -cp <classes and dependencies> com.stub.server.StandInServer [port] [content folder]
 */
package com.stub.server;

import com.common.login.http.utils.AESUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    private static final int CODE_OK = 200;
    private static final int CODE_BAD_REQUEST = 400;
    private static final int CODE_UNAUTHORIZED = 401;
    private static final int CODE_NOT_PAID = 402;
    /** Key and self-signed certificate of WeChat's hosts and cms.example; a client trusts it as its trust store. */
    public static final String KEY_STORE = "stubs/tls/weixin.p12";
    public static final String KEY_STORE_PASSWORD = "standin";
    private static final String HEAD_IMAGE_URL = "https://thirdwx.qlogo.cn/mmopen/head.png";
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
    private final HttpsServer mWeChatServer;
    private final ServerSocket mTunnel;
    private final ExecutorService mTunnelThreads = Executors.newCachedThreadPool();
    /** WeChat's one-time codes, access and refresh tokens (each to its openid) and users' names. */
    private final Map<String, String> mWxCodes = new HashMap<>();
    private final Map<String, String> mWxTokens = new HashMap<>();
    private final Map<String, String> mWxRefreshTokens = new HashMap<>();
    private final Map<String, String> mWxNames = new HashMap<>();

    public StandInServer(int port, File contentRoot) throws IOException {
        mContentRoot = contentRoot;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mWeChatServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mWeChatServer.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        mWeChatServer.createContext("/", this::handleWeChat);
        mTunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        StandInServer server = new StandInServer(port, new File(args.length > 1 ? args[1] : "stubs/content"));
        server.start();
        System.out.println("[stand-in] serving on 127.0.0.1:" + server.getPort() + ", CONNECT tunnel on 127.0.0.1:" + server.getTunnelPort());
    }

    public void start() {
        mServer.start();
        mWeChatServer.start();
        mTunnelThreads.execute(this::acceptTunnels);
    }

    public void stop() {
        mServer.stop(0);
        try {
            mTunnel.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mWeChatServer.stop(0);
        mTunnelThreads.shutdownNow();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /**
     * The port that answers CONNECT (the https proxy of a client).
     */
    public int getTunnelPort() {
        return mTunnel.getLocalPort();
    }

    /**
     * What WeChat gives the app when this WeChat user authorises it: a one-time code that
     * sns/oauth2/access_token takes.
     */
    public synchronized String weChatAuthCode(String nickname) {
        String code = Long.toHexString(mRandom.nextLong());
        mWxCodes.put(code, nickname);
        return code;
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
                sendFile(exchange, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void sendFile(HttpExchange exchange, String path) throws IOException {
        File file = new File(mContentRoot, path).getCanonicalFile();
        if (!file.getPath().startsWith(mContentRoot.getCanonicalPath()) || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, contentType(path), Files.readAllBytes(file.toPath()));
        }
    }

    private void handleWeChat(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith("/sns/")) {
            sendFile(exchange, path);
            return;
        }
        String raw = exchange.getRequestURI().getRawQuery();
        Map<String, String> query = form(raw == null ? "" : raw);
        Map<String, Object> answer;
        synchronized (this) {
            answer = weChat(path, query);
        }
        send(exchange, 200, "application/json; charset=utf-8", mGson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> weChat(String path, Map<String, String> query) {
        String openId = mWxTokens.get(query.get("access_token"));
        boolean tokenOk = openId != null && openId.equals(query.get("openid"));
        switch (path) {
            case "/sns/oauth2/access_token": {
                String nickname = mWxCodes.remove(query.get("code"));
                // The appid and secret must only be present; their values are not checked, and
                // grant_type is ignored. WeChat's real endpoint rejects a wrong appid or secret
                // and requires grant_type=authorization_code.
                if (nickname == null || query.get("appid") == null || query.get("secret") == null) {
                    return wxError(40029, "invalid code");
                }
                // The openid comes from the nickname alone (a name-based UUID), so the same
                // nickname gives the same openid across codes and runs. WeChat gives each user
                // their own openid whatever their nickname.
                openId = "o" + UUID.nameUUIDFromBytes(("openid:" + nickname).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
                mWxNames.put(openId, nickname);
                return wxToken(openId);
            }
            case "/sns/oauth2/refresh_token": {
                // Any refresh token issued since the server started keeps working and is not used
                // up, and appid and grant_type are not checked; WeChat's refresh tokens expire.
                String owner = mWxRefreshTokens.get(query.get("refresh_token"));
                return owner == null ? wxError(40030, "invalid refresh_token") : wxToken(owner);
            }
            case "/sns/auth":
                return tokenOk ? wxError(0, "ok") : wxError(40001, "invalid credential, access_token is invalid or not latest");
            case "/sns/userinfo": {
                if (!tokenOk) {
                    return wxError(40001, "invalid credential, access_token is invalid or not latest");
                }
                String nickname = mWxNames.get(openId);
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("openid", openId);
                user.put("nickname", nickname);
                // Sex, province, city, country and head image have the same values for every user
                // here, and privilege is always empty. WeChat fills them from the user's own
                // profile.
                user.put("sex", 0);
                user.put("province", "");
                user.put("city", "");
                user.put("country", "CN");
                user.put("headimgurl", HEAD_IMAGE_URL);
                user.put("privilege", new String[0]);
                // Like the openid, the unionid comes from the nickname alone, so two users with
                // the same nickname share it.
                user.put("unionid", "u" + UUID.nameUUIDFromBytes(("unionid:" + nickname).getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
                return user;
            }
            default:
                return wxError(40066, "invalid url");
        }
    }

    private Map<String, Object> wxToken(String openId) {
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("access_token", UUID.randomUUID().toString().replace("-", ""));
        // The answer says 7200 seconds, but this stub never removes a token from mWxTokens, so
        // each access token stays valid for as long as the server runs. WeChat's access tokens
        // expire.
        token.put("expires_in", 7200);
        token.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        token.put("openid", openId);
        token.put("scope", "snsapi_userinfo");
        mWxTokens.put((String) token.get("access_token"), openId);
        mWxRefreshTokens.put((String) token.get("refresh_token"), openId);
        return token;
    }

    private static Map<String, Object> wxError(int code, String msg) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("errcode", code);
        error.put("errmsg", msg);
        return error;
    }

    private static SSLContext tlsContext() throws IOException {
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEY_STORE_PASSWORD.toCharArray());
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, KEY_STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private void acceptTunnels() {
        while (!mTunnel.isClosed()) {
            try {
                Socket client = mTunnel.accept();
                mTunnelThreads.execute(() -> tunnel(client));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /**
     * Answers a CONNECT, whatever its host, and relays the connection to the TLS server.
     */
    private void tunnel(Socket client) {
        try (Socket from = client; Socket to = new Socket(InetAddress.getLoopbackAddress(), mWeChatServer.getAddress().getPort())) {
            StringBuilder head = new StringBuilder();
            InputStream in = from.getInputStream();
            int c;
            while (head.indexOf("\r\n\r\n") < 0 && (c = in.read()) != -1) {
                head.append((char) c);
            }
            OutputStream out = from.getOutputStream();
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            mTunnelThreads.execute(() -> relay(from, to));
            relay(to, from);
        } catch (IOException e) {
            // the client or the TLS server went away
        }
    }

    private static void relay(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side closed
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
        return form(out.toString("UTF-8")).get(name);
    }

    /**
     * The fields of a URL-encoded form or query; the first value of a name that comes twice.
     */
    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
