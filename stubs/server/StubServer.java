// Stand-in for every backend the SDK talks to (fusion, official, push and Eyou servers, the SMS
// gateway and the pay provider's page). A plain JVM program: state lives in memory, the switches
// are read from stubs/server/settings.properties and can be turned by tests through set(). Each
// part's endpoints sit in a class of their own.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class StubServer {

    /** One request as the endpoints see it. */
    public static class Request {
        public String method;
        public String path;
        public Map<String, String> params = new LinkedHashMap<>();
        public Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body;

        public String param(String name) {
            return params.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** One reply. */
    public static class Reply {
        public int status = 200;
        public String contentType = "application/json; charset=utf-8";
        public byte[] body;

        public static Reply of(String contentType, byte[] body) {
            Reply r = new Reply();
            r.contentType = contentType;
            r.body = body;
            return r;
        }

        public static Reply text(String contentType, String body) {
            return of(contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        /** The value as JSON (see StubServer.json). */
        public static Reply json(Object value) {
            return text("application/json; charset=utf-8", StubServer.json(value));
        }
    }

    /** A refused request: the SDK shows msg. */
    static class Refused extends Exception {
        final int ret;

        Refused(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    public interface Endpoint {
        Reply handle(Request request) throws Exception;
    }

    private final HttpServer http;
    private final Properties settings = new Properties();
    private final Properties channel = new Properties();

    public final PushEndpoints push;
    public final OfficialEndpoints official;
    public final EyouEndpoints eyou;
    public final FusionEndpoints fusion;

    public StubServer(int port) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream("stubs/server/settings.properties"), StandardCharsets.UTF_8)) {
            settings.load(in);
        }
        try (InputStream in = new FileInputStream("src/main/assets/channel.properties")) {
            channel.load(in);
        } catch (Exception e) {
            log("no channel.properties: " + e);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        push = new PushEndpoints(this);
        official = new OfficialEndpoints(this);
        eyou = new EyouEndpoints(this);
        fusion = new FusionEndpoints(this);
    }

    /** Starts a server on the port (0: a free one). */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        log("listening on " + server.url());
        return server;
    }

    private static StubServer shared;

    /**
     * For tests and the launcher: one server per JVM on a free port, with valrovan.server pointing
     * at it.
     */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) {
            shared = start(0);
            System.setProperty("valrovan.server", shared.url());
        }
        return shared;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String setting(String key) {
        return settings.getProperty(key, "");
    }

    public void set(String key, String value) {
        settings.setProperty(key, value);
    }

    /** A key of the app's src/main/assets/channel.properties ("" if none). */
    public String channel(String key) {
        return channel.getProperty(key, "");
    }

    public static void log(String line) {
        System.out.println("[server] " + line);
    }

    /** Answers the path (and every path below it) with the endpoint. */
    public void handle(String path, Endpoint endpoint) {
        http.createContext(path, exchange -> serve(exchange, endpoint));
    }

    private void serve(HttpExchange exchange, Endpoint endpoint) throws IOException {
        Reply reply;
        try {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            request.path = exchange.getRequestURI().getPath();
            exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
            request.body = exchange.getRequestBody().readAllBytes();
            parseForm(exchange.getRequestURI().getRawQuery(), request.params);
            String type = request.headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(request.bodyText(), request.params);
            }
            log(request.method + " " + request.path + " " + request.params);
            reply = endpoint.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text("text/plain", String.valueOf(e));
            reply.status = 500;
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    public static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /**
     * The fields of a request posted as mode=0&data={...,"sign":"..."} (a flat JSON object whose
     * values are each URL-encoded), URL-decoded; null if the sign is not the md5 of the sorted k=v
     * pairs joined by '&', then '&' and the key.
     */
    static Map<String, String> signedFields(String body, String key) throws Refused {
        int at = body.indexOf("data=");
        if (at < 0) {
            throw new Refused(400, "缺少参数");
        }
        Map<String, String> raw = new TreeMap<>(parseObject(body.substring(at + "data=".length())));
        String sign = raw.remove("sign");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : raw.entrySet()) {
            signed.append(signed.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        if (!md5(signed + "&" + key).equals(sign)) {
            return null;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        raw.forEach((k, v) -> fields.put(k, URLDecoder.decode(v, StandardCharsets.UTF_8)));
        return fields;
    }

    /** A flat JSON object of string values. */
    static Map<String, String> parseObject(String json) throws Refused {
        try {
            return GSON.fromJson(json, new TypeToken<LinkedHashMap<String, String>>() {
            }.getType());
        } catch (RuntimeException e) {
            throw new Refused(400, "参数格式错误");
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The value (maps, lists, numbers, strings) as JSON. */
    public static String json(Object value) {
        return GSON.toJson(value);
    }

    /** A JSON object (for json) from key, value pairs. */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
