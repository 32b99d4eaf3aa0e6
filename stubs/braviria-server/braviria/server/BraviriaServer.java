/*
 * Stand-in for the ad SDK's server: a plain HTTP server on loopback. It answers the SDK's
 * /v1/<action> calls (config, ad, prefetch, event, debug) from what it is asked, and serves the
 * placeholder creative (one solid panel with a close button) that its ads point at.
 */
package braviria.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BraviriaServer {
    /** Every call received, as "<action> <body>" for the api and "GET <path>" for files. */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    private static HttpServer server;
    private static String baseUrl;

    private BraviriaServer() {
    }

    /** Starts the server once and returns its base url, such as http://127.0.0.1:40123. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/v1/", BraviriaServer::api);
            server.createContext("/creative/", BraviriaServer::creative);
            server.createContext("/loss", exchange -> {
                calls.add("GET " + exchange.getRequestURI());
                send(exchange, 200, "text/plain", "");
            });
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        return baseUrl;
    }

    private static void api(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring("/v1/".length());
        String body = read(exchange.getRequestBody());
        calls.add(action + " " + body);
        try {
            JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            JSONObject params = request.optJSONObject("params");
            switch (action) {
                case "ad":
                    ad(exchange, params == null ? new JSONObject() : params);
                    break;
                case "prefetch":
                    send(exchange, 200, "application/json", new JSONObject().put("cache", new JSONArray()).toString());
                    break;
                case "config":
                case "event":
                case "debug":
                    send(exchange, 200, "application/json", "{}");
                    break;
                default:
                    send(exchange, 404, "application/json", error("Unknown action: " + action));
            }
        } catch (JSONException e) {
            send(exchange, 400, "application/json", error("Malformed request: " + e.getMessage()));
        }
    }

    /**
     * An ad for the ad unit asked for, or for the mediation instance a mediated request names;
     * without either there is nothing to fill.
     */
    private static void ad(HttpExchange exchange, JSONObject params) throws IOException, JSONException {
        String adUnit = params.optString("idAdUnit", params.optString("instanceName", ""));
        if (adUnit.isEmpty()) {
            send(exchange, 400, "application/json", error("idAdUnit or instanceName is required"));
            return;
        }
        String bidId = UUID.randomUUID().toString();
        JSONObject ad = new JSONObject()
                .put("idBid", bidId)
                .put("assets", new JSONArray().put(new JSONObject()
                        .put("name", "index.html")
                        .put("uri", baseUrl + "/creative/index.html?bid=" + bidId + "&adType=" + params.optInt("adType"))))
                .put("lossUrls", new JSONArray().put(new JSONObject()
                        .put("uri", baseUrl + "/loss?bid=" + bidId + "&reason=[LOSS_REASON]")))
                .put("serverPayload", new JSONObject()
                        .put("idAdUnit", adUnit)
                        .put("adType", params.optInt("adType")));
        send(exchange, 200, "application/json", ad.toString());
    }

    private static void creative(HttpExchange exchange) throws IOException {
        calls.add("GET " + exchange.getRequestURI());
        String query = exchange.getRequestURI().getQuery();
        boolean rewarded = query != null && query.contains("adType=1");
        String html = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<style>body{margin:0;background:#1e3a8a;color:#fff;font-family:sans-serif}"
                + "#ad{position:absolute;inset:20% 10%;background:#2563eb;display:flex;align-items:center;justify-content:center}"
                + "#close{position:absolute;top:8px;right:8px;background:#f59e0b;color:#111;border:0;padding:8px 16px}"
                + "</style></head><body><div id=\"ad\">Test ad</div><button id=\"close\">Close</button><script>"
                + "APTEnvAndroid.templateReady();APTAdAndroid.onAdStarted();APTAdAndroid.onAdShowSuccess();"
                + "document.getElementById('ad').onclick=function(){APTAdAndroid.onClickThrough();};"
                + "document.getElementById('close').onclick=function(){"
                + (rewarded ? "APTAdAndroid.grantReward();" : "")
                + "APTAdAndroid.onAdEnded();APTAdAndroid.closeAd();};"
                + "</script></body></html>";
        send(exchange, 200, "text/html", html);
    }

    private static String error(String message) {
        return "{\"error\":" + JSONObject.quote(message) + "}";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
