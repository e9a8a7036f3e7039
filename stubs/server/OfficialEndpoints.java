// Part of the stand-in server (see StubServer): the official SDK's endpoints.
// Requests come as mode=0&data=<json>: a flat JSON object whose values are each URL-encoded, plus
// sign = md5 of the sorted k=v pairs and the app key (ln_appkey of channel.properties). Replies are
// {"ret":0,"msg":"ok","data":{...}}, or a non-zero ret with the message the SDK shows.
// Accounts, tokens, SMS codes, orders, roles and bug reports live in memory. An SMS code is printed
// in the log and can be read back at /official/sms?mobile=NUMBER. A web order's pay page is
// /official/pay/ORDER: its links pay or fail the order and call the page's valrovanJS.payCallback.
// The pay channels come from official.payment. Alipay's order parameters are AES-encrypted with the
// key the SDK shares (util.MCrypt), its private key made at start.
package server;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import server.StubServer.Refused;

public class OfficialEndpoints {

    /** The fields of the init reply; those not set below come from settings official.<name>. */
    private static final String[] INIT_FIELDS = {"access_token", "bbs_url", "qq", "phone", "weixin",
            "notice", "customer_url", "user_url", "protocal_url", "is_log", "is_user", "is_customer",
            "is_bbs", "is_pay", "is_valrovan", "is_share", "bind_sec", "login_sec", "is_bind",
            "is_update", "login_notice", "txt_qq", "txt_weixin", "txt_phone", "is_autologin",
            "is_guest", "is_autoreg", "is_red", "reg_type", "is_login", "is_float", "pos", "name",
            "pay_notice", "is_barrage", "barrage_content"};

    static class Account {
        String name;
        String password;
        String uid;
        String mobile;
        boolean guest;
    }

    interface Handler {
        Object handle(Map<String, String> fields) throws Exception;
    }

    private final StubServer server;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
    private final AtomicInteger ids = new AtomicInteger(10000);
    private final AtomicInteger guestIds = new AtomicInteger(100000);
    private final Random random = new Random();
    private final AtomicInteger orderIds = new AtomicInteger(5000);
    private String alipayKey;

    /** Orders by id: the fields they were placed with, and state (unpaid, paid, failed). */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** Roles collected, bugs reported: the fields of each request. */
    public final List<Map<String, String>> roles = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> bugs = new CopyOnWriteArrayList<>();

    public OfficialEndpoints(StubServer server) {
        this.server = server;
        server.handle("/v4/app/initialize", endpoint(false, this::initialize));
        server.handle("/v4/user/guest", endpoint(true, this::guest));
        server.handle("/v4/user/login", endpoint(true, this::login));
        server.handle("/v4/user/autologin", endpoint(true, this::autoLogin));
        server.handle("/v4/user/bind/mobile", endpoint(true, this::bindMobile));
        server.handle("/V3/user/register_account", endpoint(true, this::registerAccount));
        server.handle("/V3/user/register_mobile", endpoint(true, this::registerMobile));
        server.handle("/V3/user/forget", endpoint(true, this::forget));
        server.handle("/V3/sms/send", endpoint(true, this::sendSms));
        server.handle("/official/sms", request -> StubServer.Reply.text("text/plain; charset=utf-8",
                smsCodes.getOrDefault(String.valueOf(request.param("mobile")), "")));
        server.handle("/official/page/", request -> page(request.path.substring("/official/page/".length()),
                "<a href=\"javascript:valrovanJS.close()\">关闭</a> <a href=\"javascript:valrovanJS.exit()\">退出登录</a>"));
        server.handle("/V4/order/payment", endpoint(true, this::payment));
        server.handle("/V4/order/webpay", endpoint(true, f -> Map.of("url", server.url() + "/official/pay/" + order(f, false).get("id"))));
        server.handle("/V4/order/sdkpay", endpoint(true, this::sdkPay));
        server.handle("/V3/role/collect", endpoint(true, f -> {
            roles.add(f);
            return null;
        }));
        server.handle("/V3/report/bug", endpoint(true, f -> {
            bugs.add(f);
            return null;
        }));
        server.handle("/official/pay/", this::payPage);
    }

    /** The last SMS code sent to the number (null if none is pending). */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Ends every login of the account, as the server does when its tokens expire. */
    public void expireTokens(String account) {
        tokens.values().removeIf(account::equals);
    }

    private Object initialize(Map<String, String> f) throws Refused {
        if (!server.channel("ln_appid").equals(f.get("appid"))) {
            throw new Refused(1, "应用不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        for (String name : INIT_FIELDS) {
            data.put(name, setting(name));
        }
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        accessTokens.add(accessToken);
        data.put("access_token", accessToken);
        data.put("user_url", server.url() + "/official/page/user");
        data.put("customer_url", server.url() + "/official/page/kefu");
        data.put("bbs_url", server.url() + "/official/page/bbs");
        data.put("protocal_url", server.url() + "/official/page/protocal");
        return data;
    }

    private Object guest(Map<String, String> f) {
        Account account = addAccount("guest" + guestIds.incrementAndGet(), Long.toString(random.nextLong() & 0xffffffffL, 36), null);
        account.guest = true;
        return loginReply(account, newToken(account));
    }

    private Object login(Map<String, String> f) throws Refused {
        Account account = find(f.get("uname"));
        if (account == null) {
            throw new Refused(1001, "帐号不存在");
        }
        if (!account.password.equals(f.get("upass"))) {
            throw new Refused(1002, "密码错误");
        }
        return loginReply(account, newToken(account));
    }

    private Object autoLogin(Map<String, String> f) throws Refused {
        return loginReply(byToken(f.get("token")), f.get("token"));
    }

    private Object registerAccount(Map<String, String> f) throws Refused {
        String name = f.get("uname");
        if (name.isEmpty() || f.get("upass").isEmpty()) {
            throw new Refused(1003, "帐号和密码不能为空");
        }
        if (find(name) != null) {
            throw new Refused(1004, "该帐号已被注册");
        }
        addAccount(name, f.get("upass"), null);
        return null;
    }

    private Object registerMobile(Map<String, String> f) throws Refused {
        String mobile = f.get("mobile");
        if (find(mobile) != null) {
            throw new Refused(1005, "该手机号已注册");
        }
        useCode(mobile, f.get("code"));
        addAccount(mobile, f.get("upass"), mobile);
        return null;
    }

    private Object forget(Map<String, String> f) throws Refused {
        Account account = byMobile(f.get("mobile"));
        useCode(f.get("mobile"), f.get("code"));
        account.password = f.get("upass");
        return null;
    }

    private Object sendSms(Map<String, String> f) throws Refused {
        String mobile = f.get("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new Refused(1006, "请输入正确的手机号");
        }
        if ("3".equals(f.get("type"))) {
            byMobile(mobile);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        StubServer.log("official: SMS code " + code + " sent to " + mobile);
        return null;
    }

    private Object bindMobile(Map<String, String> f) throws Refused {
        Account account = byToken(f.get("token"));
        String mobile = f.get("info");
        Account owner = find(mobile);
        if (owner != null && owner != account) {
            throw new Refused(1007, "该手机号已绑定其它帐号");
        }
        useCode(mobile, f.get("code"));
        account.mobile = mobile;
        return null;
    }

    /** The channels of official.payment: identify|client_identify|is_sdk|name|remarks;... */
    private List<String[]> channels() {
        List<String[]> channels = new ArrayList<>();
        for (String channel : setting("payment").split(";")) {
            channels.add((channel + "| ").split("\\|"));
        }
        return channels;
    }

    private Object payment(Map<String, String> f) throws Refused {
        byToken(f.get("token"));
        List<Object> payment = new ArrayList<>();
        for (String[] c : channels()) {
            Map<String, Object> channel = new LinkedHashMap<>();
            channel.put("identify", c[0]);
            channel.put("client_identify", c[1]);
            channel.put("is_sdk", c[2]);
            channel.put("name", c[3]);
            channel.put("remarks", c[4].trim());
            payment.add(channel);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ln_coin", Integer.parseInt(setting("ln_coin")));
        data.put("ln_give", Integer.parseInt(setting("ln_give")));
        data.put("ln_coin_text", setting("ln_coin_text"));
        data.put("ln_tips", setting("ln_tips"));
        data.put("payment", payment);
        return data;
    }

    /** Places an order of a channel (paytype is its client_identify), kept unpaid. */
    private Map<String, String> order(Map<String, String> f, boolean sdk) throws Refused {
        Account account = byToken(f.get("token"));
        String identify = null;
        for (String[] c : channels()) {
            if (c[1].equals(f.get("paytype")) && c[2].equals(sdk ? "1" : "0")) {
                identify = c[0];
            }
        }
        if (identify == null) {
            throw new Refused(1011, "不支持的支付方式");
        }
        if (!f.get("amount").matches("[1-9]\\d*")) {
            throw new Refused(1012, "充值金额错误");
        }
        Map<String, String> order = new LinkedHashMap<>(f);
        order.put("id", "VR" + orderIds.incrementAndGet());
        order.put("identify", identify);
        order.put("account", account.name);
        order.put("state", "unpaid");
        orders.put(order.get("id"), order);
        return order;
    }

    private Object sdkPay(Map<String, String> f) throws Exception {
        Map<String, String> order = order(f, true);
        Map<String, Object> data = new LinkedHashMap<>();
        if ("upacp".equals(order.get("identify"))) {
            data.put("tn", "TN" + order.get("id"));
            data.put("serverMode", "01");
        } else if ("alipay".equals(order.get("identify"))) {
            data.put("order_id", order.get("id"));
            data.put("partner", aes("2088000000000001"));
            data.put("seller_email", aes("pay@lmcq.example"));
            data.put("private_key", aes(alipayKey()));
            data.put("notify_url", server.url() + "/official/pay/notify");
            data.put("callback_url", server.url() + "/official/pay/" + order.get("id"));
        } else {
            throw new Refused(1011, "不支持的支付方式");
        }
        return data;
    }

    /** The pay page of an order; ?result=0 pays it, another result fails it. */
    private StubServer.Reply payPage(StubServer.Request request) {
        Map<String, String> order = orders.get(request.path.substring("/official/pay/".length()));
        if (order == null) {
            return page("订单不存在", "");
        }
        String result = request.param("result");
        if (result == null) {
            String link = "<p><a href=\"?result=%s\">%s</a></p>";
            return page("支付 " + order.get("order_name"), "<p>" + order.get("amount") + " 分</p>"
                    + String.format(link, "0", "确认支付") + String.format(link, "1", "支付失败"));
        }
        order.put("state", "0".equals(result) ? "paid" : "failed");
        return page("支付结果", "<script>valrovanJS.payStatus(" + Integer.parseInt(result) + ");valrovanJS.payCallback("
                + Integer.parseInt(result) + ");</script>");
    }

    private synchronized String alipayKey() throws Exception {
        if (alipayKey == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            alipayKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
        }
        return alipayKey;
    }

    /** Encrypts as util.MCrypt decrypts: AES/CBC/PKCS5Padding with the shared key, Base64. */
    private static String aes(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("vrv-official-key".getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("vrv-official-iv0".getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** Adds an account, as registration does (mobile may be null). */
    public Account addAccount(String name, String password, String mobile) {
        Account account = new Account();
        account.name = name;
        account.password = password;
        account.mobile = mobile;
        account.uid = String.valueOf(ids.incrementAndGet());
        accounts.put(name, account);
        return account;
    }

    /** The account of that name, or the one bound to that mobile number. */
    private Account find(String nameOrMobile) {
        Account account = accounts.get(nameOrMobile);
        if (account == null) {
            for (Account a : accounts.values()) {
                if (nameOrMobile.equals(a.mobile)) {
                    return a;
                }
            }
        }
        return account;
    }

    private Account byMobile(String mobile) throws Refused {
        Account account = find(mobile);
        if (account == null || !mobile.equals(account.mobile)) {
            throw new Refused(1008, "该手机号未绑定帐号");
        }
        return account;
    }

    private Account byToken(String token) throws Refused {
        String name = token == null ? null : tokens.get(token);
        if (name == null) {
            throw new Refused(1009, "登录已过期，请重新登录");
        }
        return accounts.get(name);
    }

    private void useCode(String mobile, String code) throws Refused {
        if (code == null || !code.equals(smsCodes.get(mobile))) {
            throw new Refused(1010, "验证码错误");
        }
        smsCodes.remove(mobile);
    }

    private String newToken(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.name);
        return token;
    }

    private Map<String, Object> loginReply(Account account, String token) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("account", account.name);
        data.put("token", token);
        data.put("uid", account.uid);
        data.put("passwd", Base64.getEncoder().encodeToString(account.password.getBytes(StandardCharsets.UTF_8)));
        data.put("is_bind", account.mobile == null ? "0" : "1");
        data.put("is_guest", account.guest ? "1" : "0");
        return data;
    }

    private String setting(String name) {
        return server.setting("official." + name);
    }

    /** A simple page for the URLs that init hands out. */
    StubServer.Reply page(String title, String body) {
        return StubServer.Reply.text("text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
    }

    /** Reads and checks a request (sign; access token unless it is init), answers in ret/msg/data. */
    StubServer.Endpoint endpoint(boolean needsAccessToken, Handler handler) {
        return request -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            try {
                Map<String, String> fields = StubServer.signedFields(request.bodyText(), server.channel("ln_appkey"));
                if (fields == null) {
                    throw new Refused(400, "签名错误");
                }
                if (needsAccessToken && !accessTokens.contains(fields.get("access_token"))) {
                    throw new Refused(401, "access_token无效，请重新初始化");
                }
                Object data = handler.handle(fields);
                reply.put("ret", 0);
                reply.put("msg", "ok");
                if (data != null) {
                    reply.put("data", data);
                }
            } catch (Refused e) {
                reply.put("ret", e.ret);
                reply.put("msg", e.getMessage());
            }
            return StubServer.Reply.json(reply);
        };
    }
}
