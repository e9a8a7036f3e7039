// Part of the stand-in server (see StubServer): the Eyou SDK's endpoints, under /eyou/.
// Accounts, orders and error logs live in memory; replies carry the Status /
// Code strings the SDK parses. The AES key, sign key and game keys are the SDK's own constants.
package server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EyouEndpoints {

    static final String GAME_ID = "3001";
    static final String CLIENT_SECRET = "eyou-client-secret";
    static final String AES_KEY = "zalbezo-eyou-k16";
    static final String SIGN_KEY = "YOUR_SIGN_KEY";
    static final String[] FLAGS = {"cnpaymentflag", "paymentflag", "fbflag", "fbshare", "fbinvite", "isLiked", "rateflag"};

    public static class Account {
        public String uid, name, password, email;
    }

    public static class Order {
        public String coorderid, uid, lnid, serverid, sku, product, amount, gorid;
        public boolean delivered;
    }

    private final StubServer server;
    public final Map<String, Account> accounts = Collections.synchronizedMap(new LinkedHashMap<>());
    public final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<>());
    public final List<String> logs = Collections.synchronizedList(new ArrayList<>());
    private final Set<String> usedGoogleOrders = Collections.synchronizedSet(new HashSet<>());
    private int counter;

    public EyouEndpoints(StubServer server) {
        this.server = server;
        server.handle("/eyou/login", this::login);
        server.handle("/eyou/register", this::register);
        server.handle("/eyou/ip", r -> reply("Status", "1", "Local", setting("local", "1")));
        server.handle("/eyou/localcurrency", r -> reply("Status", "1", "Code", setting("localcurrency", "1")));
        server.handle("/eyou/init", r -> flags());
        server.handle("/eyou/activeinfo", r -> flags());
        server.handle("/eyou/upgrade", r -> reply("Status", "1", "Code", "100"));
        server.handle("/eyou/order/create", this::createOrder);
        server.handle("/eyou/order/check", this::checkOrder);
        server.handle("/eyou/google/check", this::googleCheck);
        server.handle("/eyou/order/deliver", this::deliver);
        server.handle("/eyou/order/lossbill", this::lossBill);
        server.handle("/eyou/log", this::errorLog);
        server.handle("/eyou/gift", r -> page("gift", r));
        server.handle("/eyou/morepay", r -> page("morepay", r));
        server.handle("/eyou/page", r -> StubServer.Reply.text("text/html; charset=utf-8",
                "<html><body><h1>" + r.path.substring(r.path.lastIndexOf('/') + 1) + "</h1></body></html>"));
        server.handle("/eyou/getback", this::getBack);
    }

    /** Adds an account, as registration does. */
    public synchronized Account addAccount(String name, String password, String email) {
        Account a = new Account();
        a.uid = String.valueOf(700000 + ++counter);
        a.name = name;
        a.password = password;
        a.email = email;
        accounts.put(name, a);
        return a;
    }

    private String setting(String key, String otherwise) {
        String value = server.setting("eyou." + key);
        return value.isEmpty() ? otherwise : value;
    }

    private boolean clientOk(StubServer.Request r) {
        return GAME_ID.equals(r.param("Client_id")) && CLIENT_SECRET.equals(r.param("Client_secret"));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private StubServer.Reply signedIn(Account a) {
        return reply("Status", "1", "Code", "100", "Uid", a.uid, "Access_token", StubServer.md5(a.uid + System.nanoTime()));
    }

    private StubServer.Reply login(StubServer.Request r) {
        if (!clientOk(r)) {
            return reply("Status", "0", "Code", "102");
        }
        if (empty(r.param("Username")) || empty(r.param("Password"))) {
            return reply("Status", "0", "Code", "101");
        }
        Account a = accounts.get(r.param("Username"));
        if (a == null) {
            return reply("Status", "0", "Code", "201");
        }
        String password;
        try {
            password = decrypt(r.param("Password"));
        } catch (Exception e) {
            return reply("Status", "0", "Code", "103");
        }
        return password.equals(a.password) ? signedIn(a) : reply("Status", "0", "Code", "202");
    }

    private StubServer.Reply register(StubServer.Request r) {
        String name = r.param("Username");
        if (!clientOk(r) || empty(name) || empty(r.param("Password"))) {
            return reply("Status", "0", "Code", "102");
        }
        if (accounts.containsKey(name)) {
            return reply("Status", "0", "Code", "401");
        }
        return signedIn(addAccount(name, r.param("Password"), r.param("Email")));
    }

    private StubServer.Reply flags() {
        List<String> kv = new ArrayList<>(List.of("Status", "1", "Code", "100"));
        for (String flag : FLAGS) {
            kv.add(flag);
            kv.add(setting(flag, "0"));
        }
        return reply(kv.toArray(new String[0]));
    }

    private synchronized StubServer.Reply createOrder(StubServer.Request r) {
        if (!GAME_ID.equals(r.param("gameid")) || empty(r.param("uid")) || empty(r.param("lnid"))
                || empty(r.param("sku")) || empty(r.param("amount"))) {
            return reply("Status", "0", "Code", "401");
        }
        Order o = new Order();
        o.coorderid = GAME_ID + "_" + System.currentTimeMillis() / 1000 + "_" + ++counter;
        o.uid = r.param("uid");
        o.lnid = r.param("lnid");
        o.serverid = r.param("serverid");
        o.sku = r.param("sku");
        o.product = r.param("product");
        o.amount = r.param("amount");
        orders.put(o.coorderid, o);
        return reply("Status", "1", "Code", "100", "Coorderid", o.coorderid);
    }

    private StubServer.Reply checkOrder(StubServer.Request r) {
        if (!GAME_ID.equals(r.param("gameId")) || empty(r.param("coOrderId"))) {
            return reply("Status", "0", "Code", "2001");
        }
        Order o = orders.get(r.param("coOrderId"));
        return reply("Status", "1", "Code", o == null ? "101" : o.delivered ? "100" : "102");
    }

    /** A purchase is taken as Google-signed when its signature is the MD5 of its data and the key. */
    private StubServer.Reply googleCheck(StubServer.Request r) {
        // A real Google Play purchase signature is an RSA signature over the purchase data,
        // checked against the app's public key. This stub instead accepts a signature that equals
        // the MD5 hex of the data followed by the key parameter, so no public-key check takes
        // place.
        boolean valid = !empty(r.param("data")) && StubServer.md5(r.param("data") + r.param("key")).equals(r.param("signture"));
        return reply("status", valid ? "1" : "0");
    }

    private synchronized StubServer.Reply deliver(StubServer.Request r) {
        Map<String, String> info = new LinkedHashMap<>();
        try {
            StubServer.parseForm(decrypt(r.param("Orderinfo")), info);
        } catch (Exception e) {
            return reply("Status", "0", "Code", "402");
        }
        if (empty(info.get("Coorderid")) || !"1".equals(info.get("Success"))) {
            return reply("Status", "0", "Code", "401");
        }
        Order o = orders.get(info.get("Coorderid"));
        if (o == null) {
            return reply("Status", "0", "Code", "407");
        }
        String gorid = info.get("Gorid");
        if (o.delivered || (!empty(gorid) && usedGoogleOrders.contains(gorid))) {
            return reply("Status", "0", "Code", "409");
        }
        o.delivered = true;
        o.gorid = gorid;
        usedGoogleOrders.add(gorid);
        StubServer.log("eyou: order " + o.coorderid + " delivered to role " + o.uid);
        return reply("Status", "1", "Code", "100");
    }

    /** A Google order the SDK holds no record of: checked by its sign, then delivered once. */
    private synchronized StubServer.Reply lossBill(StubServer.Request r) {
        StringBuilder values = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(r.params).entrySet()) {
            if (!e.getKey().equals("sign")) {
                values.append(e.getValue());
            }
        }
        if (!StubServer.md5(values + SIGN_KEY).equals(r.param("sign"))) {
            return reply("Status", "0", "Code", "403");
        }
        if (empty(r.param("gid")) || usedGoogleOrders.contains(r.param("gid"))) {
            return reply("Status", "0", "Code", "405");
        }
        Order o = new Order();
        o.coorderid = r.param("coorderid");
        o.uid = r.param("roleid");
        o.lnid = r.param("userid");
        o.serverid = r.param("serverid");
        o.sku = r.param("sku");
        o.gorid = r.param("gid");
        o.delivered = true;
        orders.put(o.coorderid, o);
        usedGoogleOrders.add(o.gorid);
        return reply("Status", "1", "Code", "100");
    }

    private StubServer.Reply errorLog(StubServer.Request r) {
        if (empty(r.param("text")) || empty(r.param("time")) || empty(r.param("sign"))) {
            return reply("Status", "0", "Code", "301");
        }
        String log = URLDecoder.decode(r.param("text"), StandardCharsets.UTF_8);
        if (!StubServer.md5(log + r.param("time") + SIGN_KEY).equals(r.param("sign"))) {
            return reply("Status", "0", "Code", "302");
        }
        logs.add(log);
        return reply("Status", "1", "Code", "100");
    }

    private StubServer.Reply page(String name, StubServer.Request r) {
        return reply("Status", "1", "Code", "100", "Url", server.url() + "/eyou/page/" + name + "?roleid=" + r.param("roleid"));
    }

    private StubServer.Reply getBack(StubServer.Request r) {
        Account a = accounts.get(r.param("Username"));
        if (!clientOk(r)) {
            return reply("Status", "0", "Code", "102");
        }
        if (a == null) {
            return reply("Status", "0", "Code", "201");
        }
        if (empty(a.email) || !a.email.equalsIgnoreCase(r.param("Email"))) {
            return reply("Status", "0", "Code", "105");
        }
        StubServer.log("eyou: password of " + a.name + " mailed to " + a.email);
        return reply("Status", "1", "Code", "100");
    }

    static String decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /** A JSON object of string members, from key, value pairs. */
    static StubServer.Reply reply(String... kv) {
        Map<String, String> json = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            json.put(kv[i], kv[i + 1]);
        }
        return StubServer.Reply.json(json);
    }
}
