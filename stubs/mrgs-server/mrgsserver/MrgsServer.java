/*
 * Stand-in for the MRGS backend, on loopback over HTTPS (the SDK builds https URLs; the certificate
 * is loopback.p12 beside this folder, for "localhost"). start() returns the base URL, which the SDK
 * takes through MRGService.setHost. It records every request it gets and answers from what it is
 * asked: the legacy pub/api.php actions (form field POST, action in the query), the V2 api/{app_id}/
 * endpoints (events, metrics, config, purchases, email) and the geo-IP look-up country2, which
 * reports this machine's locale; the privacy endpoints are PrivacyEndpoints'. Other parts add their own actions and files with addActionHandler
 * and addFileHandler, in their own files.
 */
package mrgsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public final class MrgsServer {

    /** One request as the server got it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String action;
        public final Map<String, String> query;
        public final Map<String, String> post;
        public final String body;

        Request(String method, String path, String action, Map<String, String> query, Map<String, String> post, String body) {
            this.method = method;
            this.path = path;
            this.action = action;
            this.query = query;
            this.post = post;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (action != null ? " action=" + action : "") + " " + (body.isEmpty() ? post : body);
        }
    }

    /** Answers one legacy action, or returns null to leave it to the next handler. */
    public interface ActionHandler {
        String answer(String action, Map<String, String> post, String baseUrl) throws IOException;
    }

    /** Serves one file by name, or returns null when it has none by that name. */
    public interface FileHandler {
        byte[] file(String name) throws IOException;
    }

    public static final List<Request> requests = new CopyOnWriteArrayList<>();
    private static final List<ActionHandler> actionHandlers = new CopyOnWriteArrayList<>();
    private static final Map<String, FileHandler> fileHandlers = Collections.synchronizedMap(new LinkedHashMap<>());
    private static HttpsServer server;
    private static String baseUrl;

    private MrgsServer() {}

    public static void addActionHandler(ActionHandler handler) {
        actionHandlers.add(handler);
    }

    public static void addFileHandler(String pathPrefix, FileHandler handler) {
        fileHandlers.put(pathPrefix, handler);
    }

    /** Starts the server once and returns its base URL, "https://localhost:port/". */
    public static synchronized String start() throws Exception {
        // Under Robolectric this JVM's Conscrypt (for the sandboxes that have it on) must read
        // Android's Build class before anything else does, or it cannot start: it reads it once.
        try {
            Class.forName("org.conscrypt.Platform", true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            // no Conscrypt in this JVM
        }
        if (server != null) {
            return baseUrl;
        }
        SSLContext context = loopbackContext();

        addActionHandler(AdvertisingEndpoints::answer);
        addFileHandler("/advertising/", AdvertisingEndpoints::file);
        PrivacyEndpoints.register();

        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", MrgsServer::handle);
        server.start();
        baseUrl = "https://localhost:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    /**
     * The TLS context of the loopback certificate (stubs/mrgs-server/loopback.p12), which the
     * server stand-ins serve; the SDK's connections in this JVM trust it, for this host name only.
     */
    public static SSLContext loopbackContext() throws Exception {
        char[] password = "loopback".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/mrgs-server/loopback.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> "localhost".equals(host));
        return context;
    }

    /** Keeps one request and prints it, one line, as the engine stand-in prints what it gets. */
    private static void record(Request request) {
        requests.add(request);
        System.out.println("mrgs-server " + request);
    }

    /** The requests recorded so far for one legacy action or V2 path part. */
    public static List<Request> received(String actionOrPath) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests) {
            if (actionOrPath.equals(request.action) || request.path.contains(actionOrPath)) {
                found.add(request);
            }
        }
        return found;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] raw = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            for (Map.Entry<String, FileHandler> entry : fileHandlers.entrySet()) {
                if (path.startsWith(entry.getKey())) {
                    record(new Request(exchange.getRequestMethod(), path, null, query, Collections.emptyMap(), ""));
                    byte[] file = entry.getValue().file(path.substring(entry.getKey().length()));
                    reply(exchange, file != null ? 200 : 404, file != null ? file : new byte[0]);
                    return;
                }
            }
            if (path.endsWith("/pub/api.php")) {
                Map<String, String> form = parseForm(new String(raw, StandardCharsets.UTF_8), contentType);
                Map<String, String> post = parseQuery(form.get("POST"));
                String action = query.get("action");
                record(new Request(exchange.getRequestMethod(), path, action, query, post, ""));
                reply(exchange, 200, legacyAnswer(action, post).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String body = new String(raw, StandardCharsets.UTF_8);
            record(new Request(exchange.getRequestMethod(), path, null, query, Collections.emptyMap(), body));
            if (path.endsWith("/country2")) {
                Locale locale = Locale.getDefault();
                reply(exchange, 200, new JSONObject().put("country", locale.getCountry())
                        .put("region", "").put("city", "").toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/api/[^/]+/config/?")) {
                String appId = path.split("/")[2];
                JSONObject config = new JSONObject().put("bundleId", appId).put("externId", appId);
                reply(exchange, 200, new JSONObject().put("action", "config").put("response", config).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/api/[^/]+/payments/android/purchase/?")) {
                // The stand-in cannot check a store receipt, so it never confirms a purchase.
                JSONObject answer = new JSONObject().put("status", -1).put("sendToAf", false).put("products", new org.json.JSONArray());
                reply(exchange, 200, new JSONObject().put("response", answer).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/api/[^/]+/email/(create|check)/?")) {
                reply(exchange, 200, PrivacyEndpoints.email(path, body));
            } else if (path.startsWith("/api/")) {
                reply(exchange, 200, new JSONObject().put("response", "OK").toString().getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 404, new byte[0]);
            }
        } catch (JSONException e) {
            reply(exchange, 500, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String legacyAnswer(String action, Map<String, String> post) throws IOException, JSONException {
        for (ActionHandler handler : actionHandlers) {
            String answer = handler.answer(action, post, baseUrl);
            if (answer != null) {
                return answer;
            }
        }
        JSONObject answer = new JSONObject().put("action", action).put("currentTime", System.currentTimeMillis() / 1000L);
        if ("ServerData".equals(action) || "PromoBanners".equals(action)) {
            answer.put("response", new JSONObject().put("client", new JSONObject()));
        } else {
            answer.put("response", "OK");
        }
        return answer.toString();
    }

    /** The fields of a urlencoded or multipart form. */
    private static Map<String, String> parseForm(String body, String contentType) {
        if (contentType == null || !contentType.startsWith("multipart/form-data")) {
            return parseQuery(body);
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        Map<String, String> fields = new LinkedHashMap<>();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int nameStart = part.indexOf("name=\"");
            int headerEnd = part.indexOf("\r\n\r\n");
            if (nameStart < 0 || headerEnd < 0) {
                continue;
            }
            String name = part.substring(nameStart + 6, part.indexOf('"', nameStart + 6));
            String value = part.substring(headerEnd + 4);
            fields.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        return fields;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> values = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return values;
        }
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
