// Stand-in for Tapjoy's connect and placement services, on loopback. Connect answers a request
// that carries an SDK key and a device with the placement service's URL; a content request for a
// named placement is answered with an offer wall page for it.
package tapjoyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class TapjoyServer {
    private static String baseUrl;

    private TapjoyServer() {
    }

    /** Starts the server once and returns its base URL. */
    public static synchronized String start() {
        if (baseUrl != null) {
            return baseUrl;
        }
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/api/connect/v3", exchange -> {
            String key = exchange.getRequestHeaders().getFirst("X-Tapjoy-SDK-Key");
            JSONObject request = read(exchange);
            if (key == null || key.isEmpty() || request == null || !request.has("device")) {
                answer(exchange, 401, "text/plain", "unknown SDK key or device");
                return;
            }
            try {
                answer(exchange, 200, "application/json", new JSONObject()
                        .put("placement_url", base + "placements/")
                        .put("request_id", request.optString("id")).toString());
            } catch (JSONException e) {
                answer(exchange, 500, "text/plain", e.getMessage());
            }
        });
        server.createContext("/placements/v2/content", exchange -> {
            JSONObject request = read(exchange);
            JSONObject placement = request == null ? null : request.optJSONObject("placement");
            String name = placement == null ? "" : placement.optString("name");
            if (name.isEmpty()) {
                answer(exchange, 400, "text/plain", "no placement name");
                return;
            }
            answer(exchange, 200, "text/html", "<html><body><h1>Offers for " + name + "</h1>"
                    + "<a href=\"" + base + "offers/" + name + "\">Complete an offer</a></body></html>");
        });
        server.start();
        baseUrl = base;
        return base;
    }

    private static JSONObject read(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }

    private static void answer(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
