// Stand-in for Facebook's servers, which can't be had here: its sign-in signs in one local user
// with the permissions that the app asks for, and its Graph API answers, on loopback over HTTPS,
// about that user, the friends added to it and the deferred app links clicked for the app.
package facebookserver;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;

import mrgsserver.MrgsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookServer {
    public static final String USER_ID = "1";
    public static final String USER_NAME = "Local Player";

    /** Each token given at sign-in, with the permissions it grants. */
    private static final Map<String, Set<String>> tokens = new ConcurrentHashMap<>();
    private static final List<String[]> friends = new CopyOnWriteArrayList<>();
    private static final List<String> clickedAppLinks = new CopyOnWriteArrayList<>();
    private static String domain;
    private static String base;

    private FacebookServer() {}

    /**
     * Starts the server once and returns the domain for FacebookSdk.setFacebookDomain,
     * "facebook@localhost:port": the SDK's https://graph.DOMAIN and https://m.DOMAIN then name
     * this server. Its certificate is the loopback one of stubs/mrgs-server, trusted for localhost.
     */
    public static synchronized String start() throws Exception {
        if (domain != null) {
            return domain;
        }
        SSLContext context = MrgsServer.loopbackContext();
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", FacebookServer::handle);
        server.start();
        base = "https://localhost:" + server.getAddress().getPort();
        domain = "facebook@localhost:" + server.getAddress().getPort();
        return domain;
    }

    /**
     * Answers the SDK's login screen (the intent that started it) as the Facebook app of a device
     * where the local user is signed in: a token for that user with every permission asked.
     */
    public static Intent signIn(Intent loginScreen) {
        LoginClient.Request request = loginScreen.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        String token = UUID.randomUUID().toString();
        tokens.put(token, request.getPermissions());
        long now = System.currentTimeMillis();
        AccessToken accessToken = new AccessToken(token, request.getApplicationId(), USER_ID, request.getPermissions(),
                Collections.emptySet(), Collections.emptySet(), AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                new Date(now + 60L * 24 * 3600 * 1000), new Date(now), new Date(now + 90L * 24 * 3600 * 1000), "facebook");
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, accessToken));
    }

    public static void addFriend(String id, String name) {
        friends.add(new String[] {id, name});
    }

    /** The local user followed an app link to this app before installing it. */
    public static void clickAppLink(String targetUrl) {
        clickedAppLinks.add(targetUrl);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        // Graph paths start with the API version: /v17.0/me/friends.
        String path = exchange.getRequestURI().getPath().replaceFirst("^/v[0-9.]+/+", "/");
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        // The SDK sends a form gzipped, and says so on a GET too, which has no body.
        if (body.length > 0 && "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
        }
        params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
        try {
            String token = params.getOrDefault("access_token", "");
            Set<String> granted = tokens.get(token);
            if (path.equals("/me") || path.equals("/me/friends")) {
                if (granted == null) {
                    reply(exchange, 400, error("Invalid OAuth access token.", "OAuthException", 190));
                } else if (path.equals("/me")) {
                    reply(exchange, 200, person(USER_ID, USER_NAME).put("first_name", "Local").put("last_name", "Player"));
                } else {
                    JSONArray data = new JSONArray();
                    // Friends are listed only to a token granted user_friends.
                    for (String[] friend : friends) {
                        if (granted.contains("user_friends")) data.put(person(friend[0], friend[1]));
                    }
                    reply(exchange, 200, new JSONObject().put("data", data)
                            .put("summary", new JSONObject().put("total_count", friends.size())));
                }
            } else if (path.matches("/[^/]+/activities") && "DEFERRED_APP_LINK".equals(params.get("event"))) {
                JSONObject answer = new JSONObject();
                if (!clickedAppLinks.isEmpty()) {
                    String url = clickedAppLinks.remove(0);
                    JSONObject args = new JSONObject().put("version", "2")
                            .put("bridge_args", new JSONObject().put("method", "applink"))
                            .put("method_args", new JSONObject().put("target_url", url));
                    answer.put("applink_args", args.toString()).put("applink_url", url)
                            .put("click_time", System.currentTimeMillis() / 1000);
                }
                reply(exchange, 200, answer);
            } else if (path.matches("/[^/]+/activities")) {
                reply(exchange, 200, new JSONObject().put("success", true));
            } else if (path.equals("/app") && token.contains("|")) {
                // The app of an app token ("app id|client token"): its settings are the SDK's defaults.
                reply(exchange, 200, new JSONObject().put("id", token.substring(0, token.indexOf('|'))));
            } else if (path.equals("/app/mobile_sdk_gk")) {
                reply(exchange, 200, new JSONObject().put("data", new JSONArray().put(new JSONObject().put("gatekeepers", new JSONArray()))));
            } else {
                reply(exchange, 400, error("Unsupported request: " + path, "GraphMethodException", 100));
            }
        } catch (JSONException e) {
            reply(exchange, 500, new JSONObject());
        }
    }

    private static JSONObject person(String id, String name) throws JSONException {
        JSONObject picture = new JSONObject().put("url", base + "/" + id + "/picture?width=128&height=128")
                .put("width", 128).put("height", 128).put("is_silhouette", true);
        return new JSONObject().put("id", id).put("name", name).put("picture", new JSONObject().put("data", picture));
    }

    private static JSONObject error(String message, String type, int code) {
        try {
            return new JSONObject().put("error", new JSONObject().put("message", message).put("type", type).put("code", code));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> values = new HashMap<>();
        if (form == null || form.isEmpty()) return values;
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void reply(HttpExchange exchange, int code, JSONObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
