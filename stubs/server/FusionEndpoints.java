// Part of the stand-in server (see StubServer): the fusion SDK's server. Requests are POSTed as
// mode=0&data={...,"sign":"..."} (values URL-encoded, sign = md5 of the sorted k=v pairs joined by
// '&', then '&' and the app key of src/main/assets/channel.properties); replies are
// {"ret":0,"msg":"success","data":{...}}. It also hands out the new apk of a full update and the
// bsdiff patch (made with jbsdiff from the installed apk) of a diff update.
package server;

import static server.StubServer.map;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import server.StubServer.Refused;

public class FusionEndpoints {

    private static final byte[] UPDATE_MARK = "\n-- game 1.1, handed out by the stand-in server --\n"
            .getBytes(StandardCharsets.UTF_8);

    private final StubServer server;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, String> unionUids = new ConcurrentHashMap<>();
    private int nextId = 1000;

    /** What the SDK reported: error logs, role data (by role id), online seconds (by role id), orders. */
    public final List<String> bugReports = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, Map<String, String>> roles = new ConcurrentHashMap<>();
    public final Map<String, Long> onlineSeconds = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();

    private String apkMd5;
    private byte[] newApk;
    private byte[] patch;

    public FusionEndpoints(StubServer server) {
        this.server = server;

        server.handle("/sdk/app/initialize", r -> api(r, false, this::initialize));
        server.handle("/sdk/user/login", r -> api(r, true, this::login));
        server.handle("/sdk/pay/request", r -> api(r, true, this::order));
        server.handle("/sdk/role/collect", r -> api(r, true, p -> {
            roles.put(p.get("roleid"), p);
            return new LinkedHashMap<>();
        }));
        server.handle("/sdk/user/online", r -> api(r, true, p -> {
            onlineSeconds.merge(p.get("roleid"), Long.parseLong(p.get("seconds")), Long::sum);
            return new LinkedHashMap<>();
        }));
        server.handle("/sdk/user/redirect", r -> api(r, true, p -> {
            String url = p.get("url");
            return map("url", url + (url.contains("?") ? "&" : "?") + "access_token=" + p.get("access_token"));
        }));
        server.handle("/sdk/report/bug", r -> api(r, true, p -> {
            bugReports.add(p.get("content"));
            return new LinkedHashMap<>();
        }));
        server.handle("/sdk/check/update", r -> api(r, true, p -> map("is_update", level("fusion.update"),
                "title", "游戏更新", "remark", "<p>新版本 1.1：修复了一些问题。</p>",
                "url", server.url() + "/fusion/game.apk")));
        server.handle("/sdk/check/diff", r -> api(r, true, p -> {
            makePatch();
            return map("is_update", level("fusion.diff_update"), "md5", apkMd5, "md5_new", StubServer.md5(newApk),
                    "url", server.url() + "/fusion/game.patch", "remark", "<p>增量更新 1.1</p>");
        }));
        server.handle("/fusion/game.apk", r -> {
            makePatch();
            return StubServer.Reply.of("application/vnd.android.package-archive", newApk);
        });
        server.handle("/fusion/game.patch", this::patchFile);
    }

    private interface Api {
        Map<String, Object> answer(Map<String, String> params) throws Exception;
    }

    /** Checks the path's fault switch, the sign and (unless init) the access token, then answers. */
    private StubServer.Reply api(StubServer.Request request, boolean needsToken, Api api) throws Exception {
        if (Arrays.asList(server.setting("fusion.http_error").split(",")).contains(request.path)) {
            StubServer.Reply reply = StubServer.Reply.text("text/plain", "server fault (fusion.http_error)");
            reply.status = 500;
            return reply;
        }
        try {
            Map<String, String> params = StubServer.signedFields(request.bodyText(), server.channel("ln_fusion_appkey"));
            if (params == null) {
                return reply(1, "签名错误", null);
            }
            if (needsToken && !tokens.contains(params.get("access_token"))) {
                return reply(2, "access_token无效，请重新初始化", null);
            }
            return reply(0, "success", api.answer(params));
        } catch (Refused e) {
            return reply(e.ret, e.getMessage(), null);
        }
    }

    private Map<String, Object> initialize(Map<String, String> p) throws Refused {
        for (String key : new String[]{"appid", "ver", "adver", "package_name"}) {
            if (p.getOrDefault(key, "").isEmpty()) {
                throw new Refused(1001, "初始化参数不完整：" + key);
            }
        }
        String token = "fusion-" + UUID.randomUUID();
        tokens.add(token);
        return map("access_token", token, "login_notice", server.setting("fusion.login_notice"),
                "open_login", server.setting("fusion.open_login"), "open_pay", server.setting("fusion.open_pay"),
                "alive", server.setting("fusion.alive"), "is_log", server.setting("fusion.is_log"),
                "is_update", "0".equals(level("fusion.update")) ? "0" : "1",
                "is_diff_update", "0".equals(level("fusion.diff_update")) ? "0" : "1");
    }

    /** The platform's login (official: account, union_uid, login_token; Eyou: uid) becomes a fusion user. */
    private Map<String, Object> login(Map<String, String> p) throws Refused {
        Map<String, String> info = StubServer.parseObject(p.get("info"));
        String account = info.containsKey("uid") ? info.get("uid") : info.get("account");
        if (account == null || account.isEmpty()) {
            throw new Refused(1002, "登录信息无效");
        }
        String uid = unionUids.computeIfAbsent(account, a -> String.valueOf(id()));
        return map("account", account, "union_uid", uid, "login_token", UUID.randomUUID().toString());
    }

    private Map<String, Object> order(Map<String, String> p) throws Refused {
        long amount;
        try {
            amount = Long.parseLong(p.get("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            throw new Refused(1003, "订单金额错误");
        }
        String orderId = "F" + id();
        orders.put(orderId, p);
        return map("check_pay", server.setting("fusion.check_pay"), "order_id", orderId, "gold", amount,
                "ext", p.get("ext"), "order_name", URLEncoder.encode(p.get("order_name"), StandardCharsets.UTF_8),
                "config", map("ext", "com.zalbezo.lmcs." + amount));
    }

    private synchronized int id() {
        return nextId++;
    }

    private String level(String key) {
        String value = server.setting(key);
        return "1".equals(value) || "2".equals(value) ? value : "0";
    }

    /** The new apk is the installed one with a mark appended; the patch leads from one to the other. */
    private synchronized void makePatch() throws Exception {
        byte[] old = Files.readAllBytes(Paths.get(server.setting("fusion.installed_apk")));
        if (StubServer.md5(old).equals(apkMd5)) {
            return;
        }
        byte[] updated = Arrays.copyOf(old, old.length + UPDATE_MARK.length);
        System.arraycopy(UPDATE_MARK, 0, updated, old.length, UPDATE_MARK.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Diff.diff(old, updated, out);
        apkMd5 = StubServer.md5(old);
        newApk = updated;
        patch = out.toByteArray();
    }

    /** The patch, from the offset of a Range header on (a resumed download gets the rest). */
    private StubServer.Reply patchFile(StubServer.Request request) throws Exception {
        makePatch();
        byte[] file = "1".equals(server.setting("fusion.patch_corrupt")) ? Arrays.copyOf(patch, patch.length / 2) : patch;
        String range = request.headers.getOrDefault("range", "bytes=0-");
        // Only the start offset of the Range header is read. An end offset, as in bytes=100-199,
        // is ignored, and everything from 100 to the end of the patch is sent. HTTP's Range header
        // asks for just the named span.
        int from = Integer.parseInt(range.replaceAll("[^0-9-]", "").split("-")[0]);
        StubServer.Reply reply = StubServer.Reply.of("application/octet-stream",
                from < file.length ? Arrays.copyOfRange(file, from, file.length) : new byte[0]);
        reply.status = from >= file.length ? 416 : from > 0 ? 206 : 200;
        return reply;
    }

    private static StubServer.Reply reply(int ret, String msg, Map<String, Object> data) {
        Map<String, Object> all = map("ret", ret, "msg", msg);
        if (data != null) {
            all.put("data", data);
        }
        return StubServer.Reply.json(all);
    }
}
