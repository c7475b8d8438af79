/*
 * Stand-in for the game's backend service: a small in-memory HTTP server (JDK HttpServer) for runs
 * and tests. It serves the game config per client id from stubs/backend/configs.json, issues MAC
 * tokens and checks the MAC Authorization header of user calls. Other route families register
 * themselves with route(). Answers use the {"code":200,"msg":"","data":...} shape.
 * Requests reach it as a plain-http proxy (absolute URIs) or directly; it routes by path.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {
    /** What a route sees of a request. */
    public static class Request {
        public String method;
        public String path;
        public String rawPathQuery;
        public String host;
        public int port;
        public Map<String, String> query = new HashMap<>();
        public String authorization;
        public String body;

        public JsonObject json() {
            return body == null || body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }
    }

    /** A status and a JSON body. */
    public static class Reply {
        public final int status;
        public final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    public interface Route {
        Reply handle(Request request);
    }

    /** A route for a signed-in user. */
    public interface UserRoute {
        Reply handle(Request request, String userId);
    }

    public static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> configs = new HashMap<>();
    /** kid -> {macKey, userId} */
    private final Map<String, String[]> tokens = new ConcurrentHashMap<>();

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/stubs/backend/configs.json")) {
            JsonObject all = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : all.entrySet()) {
                configs.put(e.getKey(), e.getValue().getAsJsonObject());
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        route("/api/v1/client/config", request -> {
            JsonObject config = configs.get(request.query.get("clientId"));
            if (config == null) {
                return error(400, 400, "unknown client id");
            }
            JsonObject data = new JsonObject();
            data.add("configs", config);
            return ok(data);
        });
        AccountRoutes.register(this);
        PaymentRoutes.register(this);
    }

    /** Starts on the given port of 127.0.0.1 (0 picks a free one). */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Routes only requests signed with a live token; the others get HTTP 401. */
    public void userRoute(String path, UserRoute route) {
        route(path, request -> {
            String userId = userOf(request);
            return userId == null ? error(401, 401, "invalid access token") : route.handle(request, userId);
        });
    }

    public JsonObject config(String clientId) {
        return configs.get(clientId);
    }

    public static Reply ok(Object data) {
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("code", 200);
        wrapper.addProperty("msg", "");
        wrapper.add("data", GSON.toJsonTree(data));
        return new Reply(200, wrapper.toString());
    }

    public static Reply error(int status, int code, String msg) {
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("code", code);
        wrapper.addProperty("msg", msg);
        return new Reply(status, wrapper.toString());
    }

    /** Issues a new MAC token for the user: kid, mac_key, token_type, mac_algorithm. */
    public JsonObject issueToken(String userId) {
        String kid = UUID.randomUUID().toString();
        String macKey = UUID.randomUUID().toString().replace("-", "");
        tokens.put(kid, new String[]{macKey, userId});
        JsonObject token = new JsonObject();
        token.addProperty("kid", kid);
        token.addProperty("mac_key", macKey);
        token.addProperty("token_type", "mac");
        token.addProperty("mac_algorithm", "hmac-sha-1");
        return token;
    }

    /** Forgets every token of the user. */
    public void revokeTokens(String userId) {
        tokens.values().removeIf(t -> t[1].equals(userId));
    }

    /** The user whose token signed this request, or null when the MAC header is missing or wrong. */
    public String userOf(Request request) {
        if (request.authorization == null || !request.authorization.startsWith("MAC ")) {
            return null;
        }
        Map<String, String> fields = new HashMap<>();
        for (String part : request.authorization.substring(4).split(",")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                fields.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim().replace("\"", ""));
            }
        }
        String[] token = tokens.get(fields.get("id"));
        if (token == null || fields.get("ts") == null || fields.get("nonce") == null) {
            return null;
        }
        String normalized = fields.get("ts") + "\n" + fields.get("nonce") + "\n" + request.method + "\n"
                + request.rawPathQuery + "\n" + request.host + "\n" + request.port + "\n\n";
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(token[0].getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(normalized.getBytes(StandardCharsets.UTF_8)));
            return expected.equals(fields.get("mac")) ? token[1] : null;
        } catch (Exception e) {
            return null;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = read(exchange);
            Route route = routes.get(request.path);
            reply = route == null ? error(404, 404, "no route " + request.path) : route.handle(request);
        } catch (RuntimeException e) {
            reply = error(500, 500, String.valueOf(e.getMessage()));
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Request read(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = uri.getRawPath();
        request.rawPathQuery = uri.getRawQuery() == null ? uri.getRawPath() : uri.getRawPath() + "?" + uri.getRawQuery();
        String hostHeader = uri.getHost() != null ? uri.getHost() + (uri.getPort() < 0 ? "" : ":" + uri.getPort())
                : exchange.getRequestHeaders().getFirst("Host");
        String[] hostPort = String.valueOf(hostHeader).split(":");
        request.host = hostPort[0].toLowerCase();
        request.port = hostPort.length > 1 ? Integer.parseInt(hostPort[1]) : 80;
        request.authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                request.query.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        InputStream in = exchange.getRequestBody();
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        request.body = body.toString("UTF-8");
        return request;
    }

    /** Runs the stand-in on the port given (default 8089) until the process is stopped. */
    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("backend stand-in on 127.0.0.1:" + backend.port());
    }
}
