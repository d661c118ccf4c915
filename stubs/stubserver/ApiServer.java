/*
 * Stand-in for the app's API backend (the real one cannot be had): a small HTTP server on
 * 127.0.0.1 that answers the app's /mobile/ endpoints from the seed data in seed.json and keeps
 * what users do (tokens, answers, comments, sign-ups, gold, profile edits) in memory for the run.
 * Replies are {"errno":0,"data":...}; a failure is {"errno":1,"msg":...}. Each area of the API is a
 * class of its own in this package that registers its routes in the constructor below.
 *
 * Run alone: java -cp <classes> stubserver.ApiServer <port>   (0 = a free port)
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ApiServer {

    /** One endpoint: returns the reply's data, or throws ApiError. */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** A refused request: errno not 0. */
    public static class ApiError extends Exception {
        final int errno;

        public ApiError(int errno, String msg) {
            super(msg);
            this.errno = errno;
        }
    }

    /** A request: method, path after /mobile/, query and body parameters, and the caller. */
    public static class Req {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String body;
        /** The seed user that the authorization header's token belongs to, or null. */
        public final JsonObject user;

        Req(String method, String path, Map<String, String> query, String body, JsonObject user) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.user = user;
        }

        /** A parameter from the query, a JSON body or a form body, or null. */
        public String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            String b = body.trim();
            if (b.startsWith("{")) {
                JsonElement e = JsonParser.parseString(b).getAsJsonObject().get(name);
                return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return parseQuery(b).get(name);
        }

        /** The caller, or an ApiError for a writing endpoint called without a known token. */
        public JsonObject needUser() throws ApiError {
            if (user == null) {
                throw new ApiError(401, "请先登录");
            }
            return user;
        }

        public int userId() {
            return user == null ? 0 : user.get("id").getAsInt();
        }
    }

    public final JsonObject seed;
    public final Gson gson = new GsonBuilder().serializeNulls().create();
    /** token -> user id */
    final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    final Courses courses;
    /** English questions and every user's stored answers. */
    public final English english;
    /** Maths/logic/writing questions and the answers stored to them. */
    final Practice practice;

    public ApiServer(int port) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        new Accounts(this);
        courses = new Courses(this);
        new Home(this);
        new Schools(this);
        new Gold(this);
        english = new English(this);
        practice = new Practice(this);
        new Me(this);
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer(port);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in API server at " + s.base());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address to give the app's setting bjdnmba.api. */
    public String base() {
        return "http://127.0.0.1:" + port() + "/mobile/";
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The route registered so far for path, or null: for a module that serves only part of a path. */
    Route routeOf(String path) {
        return routes.get(path);
    }

    /** Issues a new token for the user. */
    String login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("id").getAsInt());
        return token;
    }

    public JsonObject userById(int id) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The seed's list under key, as a plain copy. */
    public JsonElement copy(String key) {
        return seed.get(key).deepCopy();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/img/")) {
                image(ex, path);
                return;
            }
            String p = path.startsWith("/mobile/") ? path.substring("/mobile/".length()) : path;
            Route route = routes.get(ex.getRequestMethod() + " " + p);
            if (route == null) {
                route = routes.get(p);
            }
            if (route == null) {
                send(ex, 404, "{\"errno\":404,\"msg\":\"no such endpoint\"}");
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String token = ex.getRequestHeaders().getFirst("authorization");
            Integer id = token == null ? null : tokens.get(token);
            Req req = new Req(ex.getRequestMethod(), p, parseQuery(ex.getRequestURI().getRawQuery()), body,
                    id == null ? null : userById(id));
            Map<String, Object> reply = new LinkedHashMap<>();
            try {
                Object data;
                synchronized (this) {
                    data = route.handle(req);
                }
                reply.put("errno", 0);
                reply.put("msg", "ok");
                reply.put("data", data);
            } catch (ApiError e) {
                reply.put("errno", e.errno);
                reply.put("msg", e.getMessage());
                reply.put("data", null);
            }
            String host = "127.0.0.1:" + port();
            send(ex, 200, gson.toJson(reply).replace("{host}", host));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "{\"errno\":500,\"msg\":\"" + e + "\"}");
        }
    }

    /** /img/<name>.png: a small solid picture whose colour follows the name. */
    private void image(HttpExchange ex, String path) throws IOException {
        BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, out.size());
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.toByteArray());
        }
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    static Map<String, String> parseQuery(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        if (q == null || q.isEmpty()) {
            return m;
        }
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }
}
