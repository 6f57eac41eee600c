/* Stub replacement of the platform's backend: answers the app's calls (paths = ConstantURL names in lower case)
 * with the {errorcode, info, data} envelope, keeps its state in memory, seeded from /seed.json. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {
    public static final String SESSION = "SFCSESSID";
    static final long SMS_TTL = 10 * 60 * 1000L;

    interface Call {
        JSONObject run(Req q) throws Exception;
    }

    /** A refused call: errorcode 1 (session) or 2 (business), info shown by the app. */
    static class Fail extends Exception {
        final int mCode;

        Fail(int code, String info) {
            super(info);
            mCode = code;
        }

        Fail(String info) {
            this(2, info);
        }
    }

    static class User {
        long mId;
        String mMobile, mPassHash, mName = "", mReferrer = "";
        double mLat, mLng;
        long mCreated;
    }

    static class Sms {
        String mCode;
        long mExpires;
    }

    class Req {
        final HttpExchange mEx;
        final Map<String, String> mParams;
        final User mUser;

        Req(HttpExchange ex, Map<String, String> params, User user) {
            mEx = ex;
            mParams = params;
            mUser = user;
        }

        /** The parameter, trimmed; "" when absent or the literal "null". */
        String s(String key) {
            String v = mParams.get(key);
            return v == null || "null".equals(v.trim()) ? "" : v.trim();
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String key) {
            try {
                return Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        User user() throws Fail {
            if (mUser == null) {
                throw new Fail(1, "登录已过期，请重新登录");
            }
            return mUser;
        }
    }

    final Map<String, Call> mCalls = new HashMap<>();
    final JSONObject mSeed;
    private final SecureRandom mRandom = new SecureRandom();
    private HttpServer mServer;
    private String mBaseUrl;

    private final Map<Long, User> mUsers = new LinkedHashMap<>();
    private final Map<String, User> mSessions = new HashMap<>();
    private final Map<String, Sms> mSms = new HashMap<>();
    private final Map<String, long[]> mDevices = new HashMap<>();
    private long mNextUserId = 1001;
    OrderCalls mOrderCalls;
    TruckCalls mTruckCalls;
    WealthCalls mWealthCalls;

    public StubServer() throws IOException {
        try {
            mSeed = new JSONObject(new String(resource("/seed.json"), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad seed.json", e);
        }
        // start-up
        mCalls.put("tourist_reg", this::touristReg);
        mCalls.put("version_update", this::versionUpdate);
        mCalls.put("get_car_type", this::getCarType);
        // account
        mCalls.put("get_sms_code", this::getSmsCode);
        mCalls.put("register", this::register);
        mCalls.put("login", this::login);
        mCalls.put("find_pass_word", this::findPassWord);
        mCalls.put("find_modify_mobile", this::findModifyMobile);
        mCalls.put("modify_pass_word", this::modifyPassWord);
        mCalls.put("get_user_info", this::getUserInfo);
        mCalls.put("update_user_info", this::updateUserInfo);
        // the stub's own control calls
        mCalls.put("_control/sms", this::controlSms);
        new MapCalls(this);
        mOrderCalls = new OrderCalls(this);
        mTruckCalls = new TruckCalls(this);
        SettingCalls.register(this);
        StartCalls.register(this);
        new LineCalls(this);
        new OrderStateCalls(this);
        Push.register(this);
        mWealthCalls = new WealthCalls(this);
    }

    // ---------------------------------------------------------------- life cycle

    /** Starts on a free loopback port (tests). */
    public static StubServer start() throws IOException {
        return start(0);
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer();
        server.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.mServer.createContext("/", server::handle);
        server.mBaseUrl = "http://127.0.0.1:" + server.mServer.getAddress().getPort() + "/";
        server.mServer.start();
        return server;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8080"));
        StubServer server = start(port);
        System.out.println("stub server on " + server.getBaseUrl());
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Call call = mCalls.get(path);
            if (call == null && path.contains(".")) {
                serveFile(ex, path);
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equals(ex.getRequestMethod())) {
                parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            }
            JSONObject reply;
            synchronized (this) {
                try {
                    if (call == null) {
                        throw new Fail("接口不存在");
                    }
                    reply = call.run(new Req(ex, params, sessionUser(ex)));
                } catch (Fail f) {
                    reply = envelope(f.mCode, f.getMessage(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                    reply = envelope(2, "服务器忙，请稍后再试", null);
                }
            }
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The session user from the SFCSESSID header, else from the SFCSESSID cookie. */
    private User sessionUser(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst(SESSION);
        if (token == null || token.isEmpty() || "null".equals(token)) {
            token = null;
            for (String header : ex.getRequestHeaders().getOrDefault("Cookie", java.util.List.of())) {
                for (String part : header.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && SESSION.equals(kv[0])) {
                        token = kv[1];
                    }
                }
            }
        }
        return token == null ? null : mSessions.get(token);
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String name = path.startsWith("photos/") ? "/" + path : "/pages/" + path;
        byte[] body = path.contains("..") ? null : resourceOrNull(name);
        if (body == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, path.endsWith(".png") ? "image/png" : "text/html; charset=utf-8", body);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] resourceOrNull(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static byte[] resource(String name) throws IOException {
        byte[] body = resourceOrNull(name);
        if (body == null) {
            throw new IOException("missing resource " + name);
        }
        return body;
    }

    /** A JSON object from key, value pairs (a null value leaves the key out). */
    static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                o.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    static JSONObject envelope(int code, String info, Object data) {
        return obj("errorcode", code, "info", info == null ? "" : info, "data", data);
    }

    static JSONObject ok(Object data) {
        return envelope(0, "", data);
    }

    /** Absolute URL of a file under photos/ ("" for none). */
    String photo(String file) {
        return file == null || file.isEmpty() ? "" : mBaseUrl + "photos/" + file;
    }

    // ---------------------------------------------------------------- helpers

    static String hash(String text, String algorithm) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String passHash(String password) {
        return hash("cargo:" + password, "SHA-256");
    }

    User userByMobile(String mobile) {
        for (User u : mUsers.values()) {
            if (u.mMobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** A phone number as public lists show it: 138****0001. */
    static String mask(String mobile) {
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    static void checkMobile(String mobile) throws Fail {
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail("请输入正确的手机号");
        }
    }

    static void checkPassword(String password) throws Fail {
        if (password.isEmpty()) {
            throw new Fail("请输入密码");
        } else if (password.length() < 6) {
            throw new Fail("密码长度不能少于6位");
        } else if (password.matches(".*[\\u4e00-\\u9fa5].*")) {
            throw new Fail("密码不能包含中文");
        }
    }

    /** Checks the SMS code kept for the mobile; consume() removes it once the call succeeds. */
    void checkCode(String mobile, String code) throws Fail {
        Sms sms = mSms.get(mobile);
        if (code.isEmpty()) {
            throw new Fail("请输入验证码");
        } else if (sms == null) {
            throw new Fail("请先获取验证码");
        } else if (sms.mExpires < System.currentTimeMillis()) {
            throw new Fail("验证码已过期，请重新获取");
        } else if (!sms.mCode.equals(code)) {
            throw new Fail("验证码错误");
        }
    }

    // ---------------------------------------------------------------- start-up calls

    JSONObject touristReg(Req q) throws Exception {
        String device = q.s("device_id");
        if (device.isEmpty()) {
            throw new Fail("设备号为空");
        }
        long now = System.currentTimeMillis();
        long[] seen = mDevices.computeIfAbsent(device, k -> new long[] {now, now});
        seen[1] = now;
        return ok(null);
    }

    JSONObject versionUpdate(Req q) throws Exception {
        String appType = q.s("app_type").isEmpty() ? "cargo" : q.s("app_type");
        JSONObject latest = null;
        JSONArray versions = mSeed.getJSONArray("versions");
        for (int i = 0; i < versions.length(); i++) {
            JSONObject v = versions.getJSONObject(i);
            if (appType.equals(v.getString("app_type"))
                    && (latest == null || v.getInt("version_code") > latest.getInt("version_code"))) {
                latest = v;
            }
        }
        if (latest == null || latest.getInt("version_code") <= q.i("version_code", 0)) {
            return ok(null);
        }
        return ok(obj("updating_must", latest.getBoolean("updating_must"),
                "download_url", mBaseUrl + latest.getString("download_url"),
                "updating_info", latest.getString("updating_info"), "vesion_code", latest.getInt("version_code")));
    }

    JSONObject getCarType(Req q) throws Exception {
        JSONArray types = mSeed.getJSONArray("carTypes");
        JSONArray data = new JSONArray();
        for (int i = 0; i < types.length(); i++) {
            JSONObject t = new JSONObject(types.getJSONObject(i).toString());
            t.put("img_url", photo(t.getString("img_url")));
            data.put(t);
        }
        return ok(data);
    }

    // ---------------------------------------------------------------- account (api.md 3.1-3.8)

    JSONObject getSmsCode(Req q) throws Exception {
        String mobile = q.s("phonenumber");
        checkMobile(mobile);
        if (!hash(mobile + q.s("usertype"), "MD5").equalsIgnoreCase(q.s("token"))) {
            throw new Fail("请求校验失败");
        }
        Sms sms = new Sms();
        sms.mCode = String.format("%06d", mRandom.nextInt(1000000));
        sms.mExpires = System.currentTimeMillis() + SMS_TTL;
        mSms.put(mobile, sms);
        return ok(null);
    }

    JSONObject register(Req q) throws Exception {
        String mobile = q.s("mobile");
        String password = q.s("password");
        checkMobile(mobile);
        if (userByMobile(mobile) != null) {
            throw new Fail("该手机号已注册");
        }
        checkPassword(password);
        checkCode(mobile, q.s("verifycode"));
        mSms.remove(mobile);
        User user = new User();
        user.mId = mNextUserId++;
        user.mMobile = mobile;
        user.mPassHash = passHash(password);
        user.mLat = q.d("latitude");
        user.mLng = q.d("longitude");
        user.mCreated = System.currentTimeMillis();
        mUsers.put(user.mId, user);
        Push.createAccount(user.mId);
        return ok(null);
    }

    JSONObject login(Req q) throws Exception {
        String name = q.s("username");
        if (name.isEmpty() || q.s("password").isEmpty()) {
            throw new Fail("请输入用户名和密码");
        }
        User user = userByMobile(name);
        if (user == null) {
            for (User u : mUsers.values()) {
                if (name.equals(u.mName)) {
                    user = u;
                    break;
                }
            }
        }
        if (user == null || !user.mPassHash.equals(passHash(q.s("password")))) {
            throw new Fail("用户名或密码错误");
        }
        byte[] bytes = new byte[16];
        mRandom.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        mSessions.put(token.toString(), user);
        q.mEx.getResponseHeaders().add("Set-Cookie",
                SESSION + "=" + token + "; Path=/; Expires=Thu, 31-Dec-2037 23:59:59 GMT");
        return ok(obj("username", user.mName, "mobile", user.mMobile, "user_cargo_id", user.mId));
    }

    JSONObject findPassWord(Req q) throws Exception {
        String mobile = q.s("mobile");
        String password = q.s("password");
        checkMobile(mobile);
        User user = userByMobile(mobile);
        if (user == null) {
            throw new Fail("该手机号未注册");
        }
        checkPassword(password);
        checkCode(mobile, q.s("verifycode"));
        mSms.remove(mobile);
        user.mPassHash = passHash(password);
        return ok(null);
    }

    JSONObject findModifyMobile(Req q) throws Exception {
        User user = q.user();
        String mobile = q.s("mobile");
        if (!user.mPassHash.equals(passHash(q.s("passwd")))) {
            throw new Fail("登录密码错误");
        }
        checkMobile(mobile);
        if (userByMobile(mobile) != null) {
            throw new Fail("该手机号已注册");
        }
        checkCode(mobile, q.s("verifycode"));
        mSms.remove(mobile);
        user.mMobile = mobile;
        return ok(null);
    }

    JSONObject modifyPassWord(Req q) throws Exception {
        User user = q.user();
        if (!user.mPassHash.equals(passHash(q.s("oldpasswd")))) {
            throw new Fail("旧密码错误");
        }
        checkPassword(q.s("newpasswd"));
        user.mPassHash = passHash(q.s("newpasswd"));
        return ok(null);
    }

    JSONObject getUserInfo(Req q) throws Exception {
        User user = q.user();
        return ok(obj("user_name", user.mName, "mobile", user.mMobile, "recommend_mobile", user.mReferrer));
    }

    JSONObject updateUserInfo(Req q) throws Exception {
        User user = q.user();
        String name = q.s("username");
        String referrer = q.s("recommender");
        if (name.isEmpty() && referrer.isEmpty()) {
            throw new Fail("请输入要修改的内容");
        }
        if (!name.isEmpty() && !user.mName.isEmpty() || !referrer.isEmpty() && !user.mReferrer.isEmpty()) {
            throw new Fail("不可修改");
        }
        for (User u : mUsers.values()) {
            if (!name.isEmpty() && name.equals(u.mName)) {
                throw new Fail("该用户名已被使用");
            }
        }
        if (!referrer.isEmpty()) {
            if (referrer.equals(user.mMobile)) {
                throw new Fail("不能填写自己的手机号");
            } else if (userByMobile(referrer) == null) {
                throw new Fail("推荐人手机号未注册");
            }
            user.mReferrer = referrer;
            mWealthCalls.referred(user, userByMobile(referrer));
        }
        if (!name.isEmpty()) {
            user.mName = name;
        }
        return ok(null);
    }

    // ---------------------------------------------------------------- control calls of the stub

    /** GET _control/sms?phone=...: the code last sent to that phone. */
    JSONObject controlSms(Req q) throws Exception {
        Sms sms = mSms.get(q.s("phone"));
        if (sms == null) {
            throw new Fail("该手机号没有验证码");
        }
        return ok(obj("phone", q.s("phone"), "code", sms.mCode, "expire_time", sms.mExpires / 1000));
    }
}
