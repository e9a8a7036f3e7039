// Part of the stand-in server (see StubServer): the push server of the push SDK.
// /init.php hands out a token, /p.php the pushes for the device that asks, /c.php takes the report
// of a push's show (11), clear (12) or click (13). Each checks the request's sign (md5 of token,
// data and the salt the client shares); /p.php and /c.php answer 44002 to a token they did not
// hand out or that has expired. Pushes come from the settings (push.messages) or from a test
// (add); each device (uuid) gets each push once. Push images are served at /push/icon/NAME.png.
package server;

import static server.StubServer.map;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class PushEndpoints {

    /** The sign salt of the client (com.valrovan.push.dto.BaseRequest). */
    static final String SIGN_SALT = "YOUR_SIGN_SALT";

    /** One push as the server hands it out; times in seconds. */
    public static class Push {
        public String msid;
        public int m_type = 11;
        public int o_type = 12;
        public String o_body = "";
        public String m_title = "";
        public String m_content = "";
        /** an image name served at /push/icon/NAME.png, "" for none */
        public String icon = "";
        public String m_logo = "";
        public int scene = 3;
        /** its time: this many seconds after the query that hands it out */
        public long delay;
        public long interval;
        public long m_alive = 3600;
        public int s_type = 1;
        final int serial = SERIALS.incrementAndGet();
    }

    private static final AtomicInteger SERIALS = new AtomicInteger();
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\":\"([^\"]*)\"");

    private final StubServer server;
    /** token → expiry (ms) */
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final List<Push> added = new CopyOnWriteArrayList<>();
    private final Map<String, Push> fromSettings = new ConcurrentHashMap<>();
    private final Set<String> handedOut = ConcurrentHashMap.newKeySet();
    /** each report as "msid:m_status", in arrival order */
    public final List<String> reports = new CopyOnWriteArrayList<>();

    public PushEndpoints(StubServer server) {
        this.server = server;
        server.handle("/init.php", this::init);
        server.handle("/p.php", this::query);
        server.handle("/c.php", this::report);
        server.handle("/push/icon/", r -> StubServer.Reply.of("image/png", png(r.path)));
    }

    /** Adds a push for every device that asks from now on (a test sets its fields). */
    public Push add(String msid) {
        Push push = new Push();
        push.msid = msid;
        added.add(push);
        return push;
    }

    /** Drops the pushes added so far. */
    public void clear() {
        added.clear();
    }

    /** Makes every token handed out so far invalid, as when they expire. */
    public void expireTokens() {
        tokens.clear();
    }

    private StubServer.Reply init(StubServer.Request request) {
        Map<String, String> data = new HashMap<>();
        StubServer.Reply refused = check(request, data, false);
        if (refused != null) {
            return refused;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        int alive = number("push.token_alive", 3600);
        tokens.put(token, System.currentTimeMillis() + alive * 1000L);
        return StubServer.Reply.json(map("ret", 0, "msg", "ok", "data", map("access_token", token,
                "call_in_game", number("push.call_in_game", 60),
                "call_in_game_on", number("push.call_in_game_on", 1),
                "call_out_game", number("push.call_out_game", 60),
                "call_out_game_on", number("push.call_out_game_on", 1),
                "token_alive", alive)));
    }

    private StubServer.Reply query(StubServer.Request request) {
        Map<String, String> data = new HashMap<>();
        StubServer.Reply refused = check(request, data, true);
        if (refused != null) {
            return refused;
        }
        long now = System.currentTimeMillis() / 1000;
        List<Object> items = new ArrayList<>();
        for (Push p : pushes()) {
            if (handedOut.add(data.get("uuid") + "|" + p.serial)) {
                items.add(map("msid", p.msid, "m_type", p.m_type, "o_type", p.o_type, "o_body", p.o_body,
                        "m_title", p.m_title, "m_content", p.m_content,
                        "m_icon", p.icon.isEmpty() ? "" : server.url() + "/push/icon/" + p.icon + ".png",
                        "m_logo", p.m_logo, "scene", p.scene, "time", now + p.delay,
                        "interval", p.interval, "m_alive", p.m_alive, "s_type", p.s_type));
            }
        }
        return StubServer.Reply.json(map("ret", 0, "msg", "ok", "data", map("msg_data", items)));
    }

    private StubServer.Reply report(StubServer.Request request) {
        Map<String, String> data = new HashMap<>();
        StubServer.Reply refused = check(request, data, true);
        if (refused != null) {
            return refused;
        }
        String line = data.getOrDefault("msid", "") + ":" + data.getOrDefault("m_status", "");
        reports.add(line);
        StubServer.log("push report " + line);
        return StubServer.Reply.json(map("ret", 0, "msg", "ok"));
    }

    /**
     * Checks the sign (and the token when asked), filling data with the request's fields; null
     * when the request passes, else the refusal. The sign covers the data as sent, before the
     * form's decoding.
     */
    private StubServer.Reply check(StubServer.Request request, Map<String, String> data, boolean needToken) {
        String token = "", sign = "", rawData = "";
        for (String pair : request.bodyText().split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (key.equals("access_token")) {
                token = value;
            } else if (key.equals("sign")) {
                sign = value;
            } else if (key.equals("data")) {
                rawData = value;
            }
        }
        if (!StubServer.md5(token + rawData + SIGN_SALT).equals(sign)) {
            return StubServer.Reply.json(map("ret", 40001, "msg", "sign error"));
        }
        Matcher m = FIELD.matcher(rawData);
        while (m.find()) {
            data.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
        }
        Long expiry = tokens.get(token);
        if (needToken && (expiry == null || expiry < System.currentTimeMillis())) {
            return StubServer.Reply.json(map("ret", 44002, "msg", "invalid token"));
        }
        return null;
    }

    /** The pushes on offer: those named in the settings, then those added. */
    private List<Push> pushes() {
        List<Push> all = new ArrayList<>();
        for (String id : server.setting("push.messages").split(",")) {
            if (!id.trim().isEmpty()) {
                all.add(fromSettings.computeIfAbsent(id.trim(), this::settingsPush));
            }
        }
        all.addAll(added);
        return all;
    }

    private Push settingsPush(String id) {
        String prefix = "push.message." + id + ".";
        Push p = new Push();
        p.msid = id;
        p.m_type = number(prefix + "m_type", p.m_type);
        p.o_type = number(prefix + "o_type", p.o_type);
        p.o_body = server.setting(prefix + "o_body");
        p.m_title = server.setting(prefix + "m_title");
        p.m_content = server.setting(prefix + "m_content");
        p.icon = server.setting(prefix + "icon");
        p.m_logo = server.setting(prefix + "m_logo");
        p.scene = number(prefix + "scene", p.scene);
        p.delay = number(prefix + "delay", 0);
        p.interval = number(prefix + "interval", 0);
        p.m_alive = number(prefix + "m_alive", (int) p.m_alive);
        p.s_type = number(prefix + "s_type", p.s_type);
        return p;
    }

    private int number(String key, int otherwise) {
        String value = server.setting(key).trim();
        return value.isEmpty() ? otherwise : Integer.parseInt(value);
    }

    /** A solid image of a colour taken from its name. */
    private static byte[] png(String path) throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
