// Part of the stand-in server (see StubServer): the official SDK's endpoints (issues 6 and 7).
// Requests come as mode=0&data=<json>: a flat JSON object whose values are each URL-encoded, plus
// sign = md5 of the sorted k=v pairs and the app key (official.appkey). Replies are
// {"ret":0,"msg":"ok","data":{...}}, or a non-zero ret with the message the SDK shows.
// Accounts, tokens and SMS codes live in memory. An SMS code is printed in the log and can be read
// back at /official/sms?mobile=NUMBER.
package server;

import java.nio.charset.StandardCharsets;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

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

    /** A refused request: the SDK shows msg. */
    static class Refused extends Exception {
        final int ret;

        Refused(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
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
        server.handle("/official/page/", request -> page(request.path.substring("/official/page/".length()), ""));
    }

    /** Adds an account, as if registered before (mobile may be null). */
    public void addAccount(String name, String password, String mobile) {
        newAccount(name, password, mobile);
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
        if (!setting("appid").equals(f.get("appid"))) {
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
        Account account = newAccount("guest" + guestIds.incrementAndGet(), Long.toString(random.nextLong() & 0xffffffffL, 36), null);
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
        newAccount(name, f.get("upass"), null);
        return null;
    }

    private Object registerMobile(Map<String, String> f) throws Refused {
        String mobile = f.get("mobile");
        if (find(mobile) != null) {
            throw new Refused(1005, "该手机号已注册");
        }
        useCode(mobile, f.get("code"));
        newAccount(mobile, f.get("upass"), mobile);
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

    private Account newAccount(String name, String password, String mobile) {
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
                Map<String, String> fields = fields(request.bodyText());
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
            return StubServer.Reply.text("application/json; charset=utf-8", json(reply));
        };
    }

    /** The request's fields, URL-decoded, after its sign is checked. */
    private Map<String, String> fields(String body) throws Refused {
        int at = body.indexOf("data=");
        if (at < 0) {
            throw new Refused(400, "缺少参数");
        }
        Map<String, String> raw = parseObject(body.substring(at + "data=".length()));
        String sign = raw.remove("sign");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(raw).entrySet()) {
            signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        if (signed.length() > 0) {
            signed.setLength(signed.length() - 1);
        }
        signed.append('&').append(setting("appkey"));
        if (!StubServer.md5(signed.toString()).equals(sign)) {
            throw new Refused(400, "签名错误");
        }
        Map<String, String> fields = new LinkedHashMap<>();
        raw.forEach((k, v) -> fields.put(k, URLDecoder.decode(v, StandardCharsets.UTF_8)));
        return fields;
    }

    /** A flat JSON object of string values. */
    static Map<String, String> parseObject(String json) throws Refused {
        Map<String, String> out = new LinkedHashMap<>();
        int[] pos = {json.indexOf('{') + 1};
        while (true) {
            skip(json, pos);
            if (pos[0] >= json.length() || json.charAt(pos[0]) == '}') {
                return out;
            }
            String key = string(json, pos);
            skip(json, pos);
            pos[0]++; // ':'
            skip(json, pos);
            out.put(key, string(json, pos));
            skip(json, pos);
            if (pos[0] < json.length() && json.charAt(pos[0]) == ',') {
                pos[0]++;
            }
        }
    }

    private static void skip(String s, int[] pos) {
        while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0]))) {
            pos[0]++;
        }
    }

    private static String string(String s, int[] pos) throws Refused {
        if (pos[0] >= s.length() || s.charAt(pos[0]) != '"') {
            throw new Refused(400, "参数格式错误");
        }
        StringBuilder out = new StringBuilder();
        for (int i = pos[0] + 1; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"') {
                pos[0] = i + 1;
                return out.toString();
            }
            if (c == '\\') {
                c = s.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                    i += 4;
                } else if (c == 'n') {
                    c = '\n';
                } else if (c == 't') {
                    c = '\t';
                }
            }
            out.append(c);
        }
        throw new Refused(400, "参数格式错误");
    }

    /** Writes maps, lists, numbers and strings as JSON. */
    static String json(Object value) {
        if (value instanceof Map) {
            List<String> parts = new ArrayList<>();
            ((Map<?, ?>) value).forEach((k, v) -> parts.add(json(String.valueOf(k)) + ":" + json(v)));
            return "{" + String.join(",", parts) + "}";
        }
        if (value instanceof List) {
            List<String> parts = new ArrayList<>();
            for (Object v : (List<?>) value) {
                parts.add(json(v));
            }
            return "[" + String.join(",", parts) + "]";
        }
        if (value instanceof Number) {
            return value.toString();
        }
        StringBuilder out = new StringBuilder("\"");
        for (char c : String.valueOf(value).toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }
}
