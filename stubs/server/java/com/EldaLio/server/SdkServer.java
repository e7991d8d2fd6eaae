package com.EldaLio.server;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.utils.SecurityUtils;
import com.EldaLio.utils.crypto.TripleDesCipher;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

/**
 * Stand-in for the SDK's backend server (the game operator's service behind UrlManager's
 * https://host/Api/... endpoints and the real-name host of ApiClient.reportOnlineStatus).
 * It is not the real server rebuilt: it answers every endpoint a job of the SDK uses from what it
 * is sent and what it keeps in memory.
 * <p>
 * It serves HTTPS on localhost with a certificate made at start and trusted through the
 * javax.net.ssl.trustStore properties; {@link #host()} goes to
 * {@code UrlManager.getInstance().setHosts(...)}. A second server plays the proxy for the
 * real-name host, tunnelling to it and answering as it with the same certificate: point
 * {@code https.proxyHost}/{@code https.proxyPort} at {@code localhost}/{@link #proxyPort()}. Requests are decrypted with the SDK's own keys
 * (GlobalConfig), 3DES and sign. Every answer is the SDK's envelope: Result (0 = success),
 * Message, Data, with the bean fields beside them.
 * <p>
 * A test or run reads sent SMS codes ({@link #lastSmsCode}), marks an order paid
 * ({@link #markOrderPaid}), sets the init config ({@link #setLoginRule},
 * {@link #setRealNameNotice}, {@link #setInitField}, {@link #setLoginField}) and reads what each
 * endpoint received ({@link #received}). Run alone with {@link #main}.
 */
public class SdkServer {

    private static final String PNG_BASE64 = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mP4z8AAAAMBAQD3A0FDAAAAAElFTkSuQmCC";

    private final MockWebServer api = new MockWebServer();
    private final MockWebServer proxy = new MockWebServer();
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    private final List<User> users = new ArrayList<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, String> lastSms = new LinkedHashMap<>();
    private final List<Map<String, String>> roles = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, List<String>> cards = new LinkedHashMap<>();
    private final Map<String, List<String>> receivedGifts = new LinkedHashMap<>();
    private final Map<String, List<Map<String, String>>> received = new LinkedHashMap<>();
    private final Map<String, Long> onlineSince = new LinkedHashMap<>();

    private final Map<String, Object> initConfig = new LinkedHashMap<>();
    private final Map<String, Object> loginRule = new LinkedHashMap<>();
    private final Map<String, Object> realNameNotice = new LinkedHashMap<>();
    private final Map<String, Object> loginFields = new LinkedHashMap<>();
    private int onlineLimitMinutes = 60;
    private String bannerAdShowLocation = "0";
    private boolean adPlacementsListed = true;
    private int nextUserCode = 10000001;
    private int nextOrder = 1;

    /**
     * One account of the stand-in: a device's guest, a registered account, a phone or a
     * channel user.
     */
    private static class User {
        String userCode;
        boolean guest;
        String deviceId = "";
        String account = "";
        String password = "";
        String mobile = "";
        String channelUid = "";
        String lastCode = "";
        String realName = "";
        String idCard = "";
        String secretToken = "";
        String lastTime = "";
    }

    private static class Order {
        String orderId;
        Map<String, String> params;
        boolean paid;
        String time;
    }

    public SdkServer() {
        initConfig.put("ServicePhone", "400-000-0000");
        initConfig.put("ServiceQQ", "10000");
        initConfig.put("QQGroup", "100000000");
        initConfig.put("QQUrl", "");
        initConfig.put("Channel", "0");
        initConfig.put("Imei", "");
        initConfig.put("DebugFlag", "false");
        initConfig.put("DebugUrl", "");
        initConfig.put("ReportSwitch", false);
        initConfig.put("Timeout", 0);
        initConfig.put("FallbackTimeout", 0);
        initConfig.put("TrackingFlag", 0);
        initConfig.put("WelcomeMessage", "");
        setLoginRule("0", "", "", "0");
        setRealNameNotice(1, "");
        loginFields.put("IDCardKey", 1);
        loginFields.put("OnlineLimitSwitch", "0");
        loginFields.put("NickName", "");
        loginFields.put("FloatSetting", "");
    }

    /**
     * Starts both servers and makes this JVM trust the HTTPS certificate (the trust store
     * properties must be set before the SDK builds its client).
     */
    public void start() throws IOException, GeneralSecurityException {
        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName("localhost")
                .addSubjectAlternativeName("127.0.0.1")
                .addSubjectAlternativeName("real.gamesdk.example")
                .build();
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(certificate)
                .build();
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("sdk-server", certificate.certificate());
        File file = File.createTempFile("sdk-server-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trustStore.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        api.useHttps(serverCertificates.sslSocketFactory(), false);
        Dispatcher dispatcher = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return SdkServer.this.dispatch(request);
            }
        };
        api.setDispatcher(dispatcher);
        proxy.useHttps(serverCertificates.sslSocketFactory(), true);
        proxy.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return "CONNECT".equals(request.getMethod()) ? peek() : SdkServer.this.dispatch(request);
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        api.start();
        proxy.start();
    }

    public void shutdown() throws IOException {
        api.shutdown();
        proxy.shutdown();
    }

    /**
     * "localhost:port", for UrlManager.setHosts.
     */
    public String host() {
        return "localhost:" + api.getPort();
    }

    /**
     * Port of the server that answers the real-name host through https.proxyPort.
     */
    public int proxyPort() {
        return proxy.getPort();
    }

    /**
     * The last SMS code sent to a phone, like the phone's inbox; null if none.
     */
    public synchronized String lastSmsCode(String mobile) {
        return lastSms.get(mobile);
    }

    /**
     * Marks an order paid; until then Pay/CheckOrder answers it as pending.
     */
    public synchronized void markOrderPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        order.paid = true;
    }

    /**
     * Ids of the orders made through Pay/Order, oldest first.
     */
    public synchronized List<String> orderIds() {
        return new ArrayList<>(orders.keySet());
    }

    /**
     * The init answer's login rule: status "0" none / "1" forced / "2" optional update.
     */
    public synchronized void setLoginRule(String status, String message, String noticeUrl, String noticeFlag) {
        loginRule.put("Status", status);
        loginRule.put("Message", message);
        loginRule.put("NoticeUrl", noticeUrl);
        loginRule.put("NoticeFlag", noticeFlag);
    }

    /**
     * The init answer's real-name notice: showStatus 0 shows it.
     */
    public synchronized void setRealNameNotice(int showStatus, String notice) {
        realNameNotice.put("ShowStatus", showStatus);
        realNameNotice.put("Notice", notice);
    }

    /**
     * Any other field of the init answer (DeviceInfo's names, e.g. "Timeout").
     */
    public synchronized void setInitField(String name, Object value) {
        initConfig.put(name, value);
    }

    /**
     * A field added to every login answer (LoginInfo's names, e.g. "IDCardKey").
     */
    public synchronized void setLoginField(String name, Object value) {
        loginFields.put(name, value);
    }

    /**
     * The ad config's banner place: "0" bottom, "1" top.
     */
    public synchronized void setBannerAdShowLocation(String location) {
        bannerAdShowLocation = location;
    }

    /**
     * Whether the ad config lists the app's placements (an app with none set up answers no list).
     */
    public synchronized void setAdPlacementsListed(boolean listed) {
        adPlacementsListed = listed;
    }

    /**
     * Minutes a player without real name, or a minor, may stay online.
     */
    public synchronized void setOnlineLimitMinutes(int minutes) {
        onlineLimitMinutes = minutes;
    }

    /**
     * The decrypted parameters each request to an endpoint ("Basic/Role", "Ajax/getReportLog",
     * "Ajax/onlineReport", "gism/upload"...) carried, oldest first; Content (the user code) is among them.
     */
    public synchronized List<Map<String, String>> received(String endpoint) {
        List<Map<String, String>> list = received.get(endpoint);
        return list == null ? Collections.<Map<String, String>>emptyList() : new ArrayList<>(list);
    }

    private synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        if (path.startsWith("/gism/upload") && "POST".equals(request.getMethod())) {
            record("gism/upload", gismUpload(request.getBody().readUtf8()));
            return new MockResponse();
        }
        Map<String, String> form = parseQuery(request.getBody().readUtf8());
        if (request.getRequestLine().contains("Ajax/onlineReport ")) {
            record("Ajax/onlineReport", form);
            return json(onlineReport(form));
        }
        int at = path.indexOf("/Api/");
        if (at >= 0 && "POST".equals(request.getMethod())) {
            String endpoint = path.substring(at + 5).trim();
            Map<String, String> params = decode(form.get("Code"));
            if (params == null) {
                return json(fail("参数错误"));
            }
            params.put("Content", form.containsKey("Content") ? form.get("Content") : "");
            record(endpoint, params);
            return json(answer(endpoint, params));
        }
        if (path.startsWith("/img/")) {
            return new MockResponse().setHeader("Content-Type", "image/png")
                    .setBody(new Buffer().write(Base64.getDecoder().decode(PNG_BASE64)));
        }
        if (path.startsWith("/pay/")) {
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<html><body>支付订单 " + path.substring(5) + "</body></html>");
        }
        return new MockResponse().setResponseCode(404);
    }

    private Map<String, Object> answer(String endpoint, Map<String, String> p) {
        User user = userByCode(p.containsKey("UserCode") ? p.get("UserCode") : p.get("Content"));
        switch (endpoint) {
            case "Basic/Init": {
                Map<String, Object> result = ok("初始化成功");
                result.putAll(initConfig);
                result.put("LoginRule", new LinkedHashMap<>(loginRule));
                result.put("RealName", new LinkedHashMap<>(realNameNotice));
                return result;
            }
            case "Basic/Login": {
                User found = userByAccount(p.get("Account"));
                if (found == null) {
                    found = userByMobile(p.get("Account"));
                }
                if (found == null || found.password.isEmpty() || !found.password.equals(p.get("Password"))) {
                    return fail("账号或密码错误");
                }
                return login(found, 0, 0);
            }
            case "Basic/AccountRegister": {
                if (p.get("Account").isEmpty() || userByAccount(p.get("Account")) != null) {
                    return fail("账号已存在");
                }
                User created = newUser(p.get("DeviceId"));
                created.account = p.get("Account");
                created.password = p.get("Password");
                return login(created, 0, 2);
            }
            case "Basic/FastLogin": {
                User guest = null;
                for (User u : users) {
                    if (u.guest && u.deviceId.equals(p.get("DeviceId"))) {
                        guest = u;
                    }
                }
                boolean created = guest == null;
                if (created) {
                    guest = newUser(p.get("DeviceId"));
                    guest.guest = true;
                }
                int status = !guest.mobile.isEmpty() ? 1 : !guest.account.isEmpty() ? 2 : 0;
                Map<String, Object> fast = login(guest, status, created ? 5 : 0);
                if (guest.account.isEmpty()) {
                    // a guest's account name is the one the server gave it, until it binds its own
                    fast.put("AccountName", userName(guest));
                }
                return fast;
            }
            case "Basic/CodeLogin": {
                String mobile = p.get("Mobile");
                User found = userByMobile(mobile);
                if ("1".equals(p.get("Flag"))) {
                    if (found == null || found.lastCode.isEmpty() || !found.lastCode.equals(p.get("Code"))) {
                        return fail("登录已失效，请重新获取验证码");
                    }
                    return login(found, 0, 0);
                }
                if (!checkSms(mobile, "5", p.get("Code"))) {
                    return fail("验证码错误");
                }
                boolean created = found == null;
                if (created) {
                    found = newUser(p.get("DeviceId"));
                    found.mobile = mobile;
                }
                found.lastCode = p.get("Code");
                return login(found, 0, created ? 4 : 0);
            }
            case "Basic/FuseLogin": {
                User found = null;
                for (User u : users) {
                    if (u.channelUid.equals(p.get("ChannelUid"))) {
                        found = u;
                    }
                }
                boolean created = found == null;
                if (created) {
                    found = newUser(p.get("DeviceId"));
                    found.channelUid = p.get("ChannelUid");
                }
                return login(found, 0, created ? 6 : 0);
            }
            case "General/MobileCode": {
                String mobile = p.get("Mobile");
                String type = p.get("Type");
                if (mobile == null || !mobile.matches("1\\d{10}")) {
                    return fail("手机号格式错误");
                }
                if ("2".equals(type) && userByMobile(mobile) != null) {
                    return fail("该手机号已绑定其他账号");
                }
                if (("3".equals(type) || "4".equals(type)) && userByMobile(mobile) == null) {
                    return fail("该手机号未绑定账号");
                }
                // No text message goes out in this stub: the code is only stored, per phone and
                // type for checkSms and per phone for lastSmsCode, so a run reads it from
                // lastSmsCode.
                String code = String.valueOf(100000 + random.nextInt(900000));
                smsCodes.put(mobile + "#" + type, code);
                lastSms.put(mobile, code);
                Map<String, Object> result = ok("验证码已发送");
                result.put("Data", "验证码已发送");
                return result;
            }
            case "General/MobilePassword": {
                User found = userByMobile(p.get("Mobile"));
                if (found == null || !checkSms(p.get("Mobile"), "4", p.get("Code"))) {
                    return fail("验证码错误");
                }
                found.password = p.get("Password");
                Map<String, Object> result = ok("密码设置成功");
                result.put("Data", "密码设置成功");
                return result;
            }
            case "General/AccountPassword": {
                if (user == null || !user.password.equals(p.get("OldPassword"))) {
                    return fail("原密码错误");
                }
                user.password = p.get("Password");
                return ok("密码修改成功");
            }
            case "General/BindUser": {
                if (user == null) {
                    return fail("用户不存在");
                }
                if (!user.account.isEmpty()) {
                    return fail("此账号只可绑定一次");
                }
                if (p.get("Account").isEmpty() || userByAccount(p.get("Account")) != null) {
                    return fail("账号已存在");
                }
                user.account = p.get("Account");
                user.password = p.get("Password");
                return ok("绑定成功");
            }
            case "General/BindMobile": {
                if (user == null) {
                    return fail("用户不存在");
                }
                if (!checkSms(p.get("Mobile"), "2", p.get("Code"))) {
                    return fail("验证码错误");
                }
                user.mobile = p.get("Mobile");
                if (user.password.isEmpty()) {
                    user.password = p.get("Password");
                }
                return ok("绑定成功");
            }
            case "General/UnbindMobile": {
                if (user == null || !user.mobile.equals(p.get("Mobile"))) {
                    return fail("该手机号未绑定当前账号");
                }
                if (!checkSms(p.get("Mobile"), "3", p.get("Code"))) {
                    return fail("验证码错误");
                }
                user.mobile = "";
                Map<String, Object> result = ok("解绑成功");
                result.put("UserCode", user.userCode);
                result.put("UserName", userName(user));
                result.put("IDCard", user.idCard.isEmpty() ? 1 : 0);
                return result;
            }
            case "General/RealName": {
                if (user == null) {
                    return fail("用户不存在");
                }
                int age = age(p.get("IdCard"));
                if (age < 0 || p.get("RealName").isEmpty()) {
                    return fail("身份证号码格式错误");
                }
                user.realName = p.get("RealName");
                user.idCard = p.get("IdCard");
                Map<String, Object> result = ok("实名认证成功");
                result.put("IDCard", 0);
                result.put("Age", age);
                result.put("Adult", age >= 18 ? 0 : 1);
                return result;
            }
            case "General/UserReal": {
                if (user == null || user.idCard.isEmpty()) {
                    return fail("未实名认证");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("RealName", user.realName);
                data.put("IdCardNum", user.idCard);
                Map<String, Object> result = ok("");
                result.put("Data", data);
                return result;
            }
            case "General/FindAccount": {
                List<Map<String, Object>> accounts = new ArrayList<>();
                for (User u : users) {
                    if (u.deviceId.equals(p.get("DeviceId"))) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("UserCode", u.userCode);
                        item.put("AccountName", u.account);
                        item.put("MobileNum", u.mobile);
                        item.put("GameName", "");
                        item.put("LastTime", u.lastTime);
                        accounts.add(item);
                    }
                }
                Map<String, Object> result = ok("");
                result.put("Accounts", accounts);
                return result;
            }
            case "Basic/Role": {
                if (user != null) {
                    roles.add(p);
                }
                return ok("");
            }
            case "Gift/GetList": {
                Map<String, Object> result = ok("");
                result.put("List", gifts(user, false));
                return result;
            }
            case "Gift/GetOwnGift": {
                Map<String, Object> result = ok("");
                result.put("Data", gifts(user, true));
                return result;
            }
            case "Gift/ShowGift": {
                for (Map<String, Object> gift : gifts(user, false)) {
                    if (gift.get("GiftId").equals(p.get("GiftId"))) {
                        Map<String, Object> result = ok("");
                        result.put("Data", gift);
                        return result;
                    }
                }
                return fail("礼包不存在");
            }
            case "Gift/GetGift": {
                if (user == null || !Arrays.asList("G1", "G2").contains(p.get("GiftId"))) {
                    return fail("礼包不存在");
                }
                List<String> own = receivedGifts.get(user.userCode);
                if (own == null) {
                    own = new ArrayList<>();
                    receivedGifts.put(user.userCode, own);
                }
                if (own.contains(p.get("GiftId"))) {
                    return fail("礼包已领取");
                }
                own.add(p.get("GiftId"));
                Map<String, Object> result = ok("领取成功");
                result.put("Data", giftCode(p.get("GiftId"), user));
                return result;
            }
            case "Gift/GetServerList": {
                List<Map<String, Object>> servers = new ArrayList<>();
                List<String> seen = new ArrayList<>();
                for (Map<String, String> role : roles) {
                    if (user != null && user.userCode.equals(role.get("UserCode")) && !seen.contains(role.get("ServerId"))) {
                        seen.add(role.get("ServerId"));
                        Map<String, Object> server = new LinkedHashMap<>();
                        server.put("ServerId", role.get("ServerId"));
                        server.put("ServerName", role.get("ServerName"));
                        servers.add(server);
                    }
                }
                Map<String, Object> result = ok("");
                result.put("Data", servers);
                return result;
            }
            case "Gift/GetServerRole": {
                List<Map<String, Object>> list = new ArrayList<>();
                List<String> seen = new ArrayList<>();
                for (Map<String, String> role : roles) {
                    if (user != null && user.userCode.equals(role.get("UserCode"))
                            && role.get("ServerId").equals(p.get("ServerId")) && !seen.contains(role.get("RoleId"))) {
                        seen.add(role.get("RoleId"));
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("RoleId", role.get("RoleId"));
                        item.put("RoleName", role.get("RoleName"));
                        list.add(item);
                    }
                }
                Map<String, Object> result = ok("");
                result.put("Data", list);
                return result;
            }
            case "Pay/Order": {
                if (user == null) {
                    return fail("用户不存在");
                }
                Order order = new Order();
                order.orderId = "P" + (nextOrder++);
                order.params = p;
                order.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                orders.put(order.orderId, order);
                Map<String, Object> result = ok("");
                result.put("OrderId", order.orderId);
                result.put("Amount", "6");
                result.put("PayChannel", "0");
                List<Map<String, Object>> types = new ArrayList<>();
                types.add(payType(1, "支付宝"));
                types.add(payType(2, "微信"));
                types.add(payType(3, "银联"));
                types.add(payType(5, "花呗"));
                result.put("PayType", types);
                return result;
            }
            case "Pay/AlipayNative":
            case "Pay/WeixinPayNative":
            case "Pay/PayNative":
            case "Pay/HuabeiPay": {
                Order order = orders.get(p.get("BillNo"));
                if (order == null) {
                    return fail("订单不存在");
                }
                Map<String, Object> result = ok("");
                // The pay URL opens a local page that takes no payment; an order turns paid only
                // through markOrderPaid, never through that page.
                result.put("PayUrl", "https://" + host() + "/pay/" + order.orderId);
                return result;
            }
            case "Pay/CheckOrder": {
                Order order = orders.get(p.get("BillNo"));
                if (order == null) {
                    return fail("订单不存在");
                }
                Map<String, Object> result = ok("");
                result.put("Status", order.paid ? "0" : "1");
                result.put("BillNo", order.params.get("BillNo"));
                result.put("Amount", "6");
                result.put("New", 0);
                result.put("Register", 0);
                return result;
            }
            case "Pay/Log": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Order order : orders.values()) {
                    if (user != null && user.userCode.equals(order.params.get("UserCode"))) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("OrderId", order.orderId);
                        item.put("Amount", "6");
                        item.put("Status", order.paid ? 0 : 1);
                        item.put("Time", order.time);
                        list.add(0, item);
                    }
                }
                Map<String, Object> result = ok("");
                result.put("Data", list);
                return result;
            }
            case "Pay/CheckUnionPayCard":
            case "Pay/AddUnionPayCard":
            case "Pay/DeleteUnionPayCard": {
                if (user == null) {
                    return fail("用户不存在");
                }
                List<String> own = cards.get(user.userCode);
                if (own == null) {
                    own = new ArrayList<>();
                    cards.put(user.userCode, own);
                }
                String number = p.get("CardNumber");
                if (endpoint.equals("Pay/AddUnionPayCard")) {
                    if (number == null || !number.matches("\\d{12,19}")) {
                        return fail("银行卡号格式错误");
                    }
                    own.remove(number);
                    own.add(number);
                } else if (endpoint.equals("Pay/DeleteUnionPayCard")) {
                    own.remove(number);
                }
                List<Map<String, Object>> list = new ArrayList<>();
                for (String card : own) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("CardNumber", card);
                    item.put("CardType", 1);
                    list.add(item);
                }
                Map<String, Object> result = ok("");
                result.put("Data", list);
                return result;
            }
            case "Basic/GetShare": {
                Map<String, Object> result = ok("");
                result.put("ShareId", "1");
                result.put("ShareText", "一起来玩吧");
                result.put("ShareImageUrl", "https://" + host() + "/img/share.png");
                return result;
            }
            case "Basic/GetPublicAccountCode": {
                Map<String, Object> result = ok("");
                result.put("PicCode", "https://" + host() + "/img/public.png");
                return result;
            }
            case "Basic/AgentParam": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("TopOnDebug", "1");
                data.put("IndeConfig", "{\"BannerAdShowLocation\":\"" + bannerAdShowLocation + "\"}");
                Map<String, Object> result = ok("");
                result.put("Data", gson.toJson(data));
                return result;
            }
            case "Basic/AgentAdv": {
                List<Map<String, Object>> list = new ArrayList<>();
                list.add(adPlacement("YOUR_INSPIRE_AD_ID", "b_inspire_placement", 1, 1));
                list.add(adPlacement("YOUR_INSERT_AD_ID", "b_insert_placement", 2, 0));
                list.add(adPlacement("YOUR_BANNER_AD_ID", "b_banner_placement", 3, 1));
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("appId", "a_topon_app");
                info.put("appKey", "topon_app_key");
                info.put("type", 1);
                if (adPlacementsListed) {
                    info.put("list", list);
                }
                Map<String, Object> result = ok("");
                result.put("Info", info);
                return result;
            }
            case "Basic/CrashLog":
            case "Basic/ShareLog":
            case "Ajax/getReportLog":
            case "Record/adVideo":
                return ok("");
            default:
                return fail("接口不存在");
        }
    }

    /**
     * The Gism agent's upload (its TagentConfig.UPLOAD_URL set to https://host()/gism/upload), a JSON
     * {"host","path","key","version","channel","did","data":[lines]}, kept with data as its JSON array.
     */
    @SuppressWarnings("unchecked")
    private Map<String, String> gismUpload(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) gson.fromJson(body, Map.class)).entrySet()) {
            fields.put(e.getKey(), e.getValue() instanceof String ? (String) e.getValue() : gson.toJson(e.getValue()));
        }
        return fields;
    }

    /**
     * Real-name host: code 1 once a player without real name, or a minor, has been online
     * longer than the limit since the first report.
     */
    private Map<String, Object> onlineReport(Map<String, String> form) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", 0);
        boolean limited = !"0".equals(form.get("real")) || !"0".equals(form.get("adult"));
        Long since = onlineSince.get(form.get("userCode"));
        if (since == null) {
            since = System.currentTimeMillis();
            onlineSince.put(form.get("userCode"), since);
        }
        if (limited && System.currentTimeMillis() - since >= onlineLimitMinutes * 60000L) {
            result.put("code", 1);
            result.put("msg", "您今日的游戏时间已用完，请注意休息");
        } else {
            result.put("code", 0);
            result.put("msg", "");
        }
        return result;
    }

    /**
     * URL-decodes the Code field, tries each key the SDK encrypts with, and checks the sign.
     * Null when no key opens it or the sign is wrong.
     */
    private Map<String, String> decode(String code) {
        if (code == null || code.isEmpty()) {
            return null;
        }
        List<String> keys = new ArrayList<>(Arrays.asList(
                GlobalConfig.signKeyHead + GlobalConfig.signKeyTail,
                GlobalConfig.initKey + GlobalConfig.secretKey,
                GlobalConfig.reportKeyPrefix + GlobalConfig.secretKey,
                GlobalConfig.secretKey + GlobalConfig.signSuffix,
                GlobalConfig.signKeyPrefix + GlobalConfig.signKeySuffix,
                GlobalConfig.PART_ONE + GlobalConfig.PART_TWO,
                GlobalConfig.userKeyPrefix + GlobalConfig.keySuffix,
                GlobalConfig.codeKeyPrefix + GlobalConfig.keySuffix,
                GlobalConfig.baseUrl + GlobalConfig.loginPath,
                GlobalConfig.signKey));
        for (User u : users) {
            keys.add(u.secretToken + GlobalConfig.signKey);
        }
        for (String key : keys) {
            String text;
            try {
                text = TripleDesCipher.decrypt(code, key);
            } catch (Exception e) {
                continue;
            }
            Map<String, String> params = parseQuery(text);
            String sign = params.remove("sign");
            StringBuilder values = new StringBuilder();
            for (String value : params.values()) {
                values.append(value);
            }
            if (sign != null && sign.equals(SecurityUtils.md5(values.append(GlobalConfig.SIGN_KEY).toString()))) {
                return params;
            }
        }
        return null;
    }

    /**
     * Splits "k=v&k=v" and URL-decodes each part; keys stay in their order.
     */
    private static Map<String, String> parseQuery(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            try {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    private void record(String endpoint, Map<String, String> params) {
        List<Map<String, String>> list = received.get(endpoint);
        if (list == null) {
            list = new ArrayList<>();
            received.put(endpoint, list);
        }
        list.add(params);
    }

    private MockResponse json(Map<String, Object> body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body));
    }

    private static Map<String, Object> ok(String message) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("Result", 0);
        result.put("Message", message);
        return result;
    }

    private static Map<String, Object> fail(String message) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("Result", 1);
        result.put("Message", message);
        return result;
    }

    private User newUser(String deviceId) {
        User user = new User();
        user.userCode = String.valueOf(nextUserCode++);
        user.deviceId = deviceId == null ? "" : deviceId;
        users.add(user);
        return user;
    }

    private User userByCode(String userCode) {
        for (User u : users) {
            if (u.userCode.equals(userCode)) {
                return u;
            }
        }
        return null;
    }

    private User userByAccount(String account) {
        for (User u : users) {
            if (!u.account.isEmpty() && u.account.equals(account)) {
                return u;
            }
        }
        return null;
    }

    private User userByMobile(String mobile) {
        for (User u : users) {
            if (!u.mobile.isEmpty() && u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /**
     * A code is good once, for the phone and the type it was sent for.
     */
    private boolean checkSms(String mobile, String type, String code) {
        String sent = smsCodes.get(mobile + "#" + type);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        smsCodes.remove(mobile + "#" + type);
        return true;
    }

    private static String userName(User user) {
        if (!user.account.isEmpty()) {
            return user.account;
        }
        if (!user.mobile.isEmpty()) {
            return user.mobile;
        }
        return "游客" + user.userCode;
    }

    /**
     * A login answer (LoginInfo's fields) with fresh tokens; register is the way a new account was
     * made (2 account, 4 phone code, 5 guest, 6 channel), 0 for an existing one.
     */
    private Map<String, Object> login(User user, int loginStatus, int register) {
        user.secretToken = token();
        user.lastTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        int age = user.idCard.isEmpty() ? 0 : age(user.idCard);
        Map<String, Object> result = ok("登录成功");
        result.put("UserCode", user.userCode);
        result.put("UserName", userName(user));
        result.put("LoginToken", token());
        result.put("SecretToken", user.secretToken);
        result.put("Mobile", user.mobile.isEmpty() ? 1 : 0);
        result.put("MobileNum", user.mobile);
        result.put("AccountName", user.account);
        result.put("IDCard", user.idCard.isEmpty() ? 1 : 0);
        result.put("OneKey", 1);
        result.put("LoginStatus", loginStatus);
        result.put("Register", register);
        result.put("Age", age);
        result.put("Adult", user.idCard.isEmpty() ? -1 : age >= 18 ? 0 : 1);
        result.putAll(loginFields);
        return result;
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Age from the birth date in an 18-character ID number; -1 if it holds none.
     */
    private static int age(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            format.setLenient(false);
            Calendar birth = Calendar.getInstance();
            birth.setTime(format.parse(idCard.substring(6, 14)));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            return age < 0 ? -1 : age;
        } catch (Exception e) {
            return -1;
        }
    }

    private List<Map<String, Object>> gifts(User user, boolean ownOnly) {
        List<Map<String, Object>> list = new ArrayList<>();
        List<String> own = user == null ? null : receivedGifts.get(user.userCode);
        String[][] gifts = {{"G1", "新手礼包", "金币x100"}, {"G2", "每日礼包", "体力x20"}};
        for (String[] gift : gifts) {
            boolean got = own != null && own.contains(gift[0]);
            if (ownOnly && !got) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("GiftId", gift[0]);
            item.put("GiftName", gift[1]);
            item.put("Content", gift[2]);
            item.put("GiftCode", got ? giftCode(gift[0], user) : "");
            list.add(item);
        }
        return list;
    }

    private static String giftCode(String giftId, User user) {
        return giftId + "-" + user.userCode;
    }

    private static Map<String, Object> payType(int id, String name) {
        Map<String, Object> type = new LinkedHashMap<>();
        type.put("Id", id);
        type.put("Close", 0);
        type.put("Name", name);
        type.put("Value", name + "支付");
        type.put("Show", "");
        return type;
    }

    private static Map<String, Object> adPlacement(String code, String config, int part, int preload) {
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("code", code);
        ad.put("config", config);
        ad.put("part", part);
        ad.put("preload", preload);
        return ad;
    }

    /**
     * Runs the stand-in on its own and prints the settings that point the SDK at it.
     */
    public static void main(String[] args) throws Exception {
        SdkServer server = new SdkServer();
        server.start();
        System.out.println("UrlManager host: " + server.host());
        System.out.println("https.proxyHost=localhost https.proxyPort=" + server.proxyPort());
        System.out.println("javax.net.ssl.trustStore=" + System.getProperty("javax.net.ssl.trustStore"));
        Thread.currentThread().join();
    }
}
