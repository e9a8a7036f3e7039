// Stand-in for every backend the SDK talks to (fusion, official, push and Eyou servers, the SMS
// gateway and the pay provider's page). A plain JVM program: state lives in memory, the switches
// are read from stubs/server/settings.properties and can be turned by tests through set(). Each
// part's endpoints sit in a class of their own.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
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
    }

    public interface Endpoint {
        Reply handle(Request request) throws Exception;
    }

    private final HttpServer http;
    private final Properties settings = new Properties();

    public final PushEndpoints push;
    public final OfficialEndpoints official;
    public final EyouEndpoints eyou;
    public final FusionEndpoints fusion;

    public StubServer(int port) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream("stubs/server/settings.properties"), StandardCharsets.UTF_8)) {
            settings.load(in);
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

    /** For tests: one server per JVM on a free port, with valrovan.server pointing at it. */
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
            request.body = readAll(exchange.getRequestBody());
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

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The value (maps, lists, numbers, strings) as JSON. */
    public static String json(Object value) {
        return GSON.toJson(value);
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
