package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's server, which cannot be had. It serves the endpoints that the app's
 * ApiService declares, on in-memory data loaded from seed.json beside it. Tests start it
 * in-process on a free port; the README tells how to start it on its own.
 */
public class BackendServer {

    private final Gson gson = new Gson();
    private final HttpServer server;
    /** The data it serves and changes, as loaded from seed.json. */
    public final JsonObject data;

    private BackendServer(int port) throws IOException {
        data = gson.fromJson(new InputStreamReader(BackendServer.class.getResourceAsStream("seed.json"),
                StandardCharsets.UTF_8), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the port, or on a free one for 0. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/|/$", "").split("/");
        String method = exchange.getRequestMethod();
        JsonElement answer;
        synchronized (this) {
            answer = answer(method, path);
        }
        byte[] body = (answer == null ? "{\"message\":\"Not found\"}" : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer to one request, or null for an unknown endpoint. */
    private JsonElement answer(String method, String[] path) {
        if (method.equals("GET") && path.length == 2 && path[0].equals("coupons")) {
            return couponAnswer(path[1]);
        }
        return null;
    }

    /** {"data": {"coupon": the stored coupon with this code in any case, or none}}. */
    private JsonObject couponAnswer(String code) {
        JsonObject answerData = new JsonObject();
        answerData.add("coupon", find(data.getAsJsonArray("coupons"), "code", code));
        JsonObject answer = new JsonObject();
        answer.add("data", answerData);
        return answer;
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get(key).getAsString().equalsIgnoreCase(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend replacement on http://localhost:" + backend.getPort() + "/");
    }
}
