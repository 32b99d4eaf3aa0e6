/*
 * Stand-in for the mediation SDK's server: a plain HTTP server on loopback. It answers the SDK's
 * xmediator/ calls (init, waterfall, waterfall/next, events, error, logs, ping, settings) from what
 * it is asked. The init answer names as partners the mediation network classes present in the
 * build; a waterfall lists one instance of each partner for the placement and ad type asked for,
 * best price first (a test or the start may name the partner that leads it). Client bidding
 * partners get an instance only for the bid the request carries, priced by it, with the bid's
 * params (the request's prebid stats). An empty placement
 * id gets an empty waterfall (no fill). The init answer's ad repository section configures the
 * fullscreen types that the networks present serve, with the placements a dashboard would give it.
 */
package xmediatorserver;

import com.drabenex.xmediator.core.domain.mediation.MediationNetwork;
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarEntry;
import java.util.zip.GZIPInputStream;

public final class MediationServer {
    /** Every call received, as "<path> <body>". */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    /** The toggles the init answer turns on; a test may add to them before init. */
    public static final List<String> toggles = new CopyOnWriteArrayList<>();

    /**
     * Partners whose waterfall instances come without a unit id, so that their loads fail (at the
     * start: -Dxmediator.unfilled=vungle,moloco).
     */
    public static final List<String> unfilled = new CopyOnWriteArrayList<>(System.getProperty("xmediator.unfilled", "").split(","));

    /**
     * The ad repository's placements by ad type (itt, rew), as the app's dashboard names them: the
     * start names the game's, a test its own; the repository leaves loads of other placements to
     * the waterfall.
     */
    public static final Map<String, List<String>> repository = new ConcurrentHashMap<>();

    /**
     * The partner whose instance leads every waterfall (at the start: -Dxmediator.first=moloco);
     * null keeps the partners' name order.
     */
    public static volatile String first = System.getProperty("xmediator.first");

    private static final String NETWORKS_PACKAGE = "com/drabenex/xmediator/mediation";
    // The parameter names the networks read their app and unit ids under.
    private static final String[] APP_KEYS = {"app_id", "app_key", "game_id", "seller_id"};
    private static final String[] UNIT_KEYS = {"placement_id", "unit_id", "ad_unit_id", "adunit_id", "instance_id", "spot_id", "placement_ids"};

    private static HttpServer server;
    private static String baseUrl;

    private MediationServer() {
    }

    /** Starts the server once and returns its base url, such as http://127.0.0.1:40123/. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/xmediator/", MediationServer::api);
            // The Debugging Suite's own calls sit beside the SDK's, under general-config/.
            server.createContext("/general-config/", MediationServer::api);
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        return baseUrl;
    }

    private static void api(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/(xmediator/)?", "");
        InputStream in = exchange.getRequestBody();
        // The SDK compresses the bodies it posts.
        String body = read("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding")) ? new GZIPInputStream(in) : in);
        calls.add(path + " " + body);
        try {
            JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            switch (path) {
                case "init":
                    send(exchange, 200, init(request).toString());
                    break;
                case "waterfall":
                case "waterfall/next":
                    send(exchange, 200, waterfall(request, path.equals("waterfall/next")).toString());
                    break;
                case "general-config/debugging-suite/init":
                    send(exchange, 200, DebuggingSuiteEndpoints.init(request).toString());
                    break;
                case "events":
                case "error":
                case "logs":
                case "settings":
                    send(exchange, 200, "{}");
                    break;
                case "ping":
                    send(exchange, 200, new JSONObject().put("x3m-response", "pong").toString());
                    break;
                default:
                    send(exchange, 404, new JSONObject().put("error", "Unknown call: " + path).toString());
            }
        } catch (JSONException e) {
            send(exchange, 400, "{\"error\":\"Malformed request\"}");
        }
    }

    private static JSONObject init(JSONObject request) throws JSONException {
        JSONObject app = request.optJSONObject("app");
        String appKey = app == null ? "" : app.optString("app_key");
        JSONArray partners = new JSONArray();
        JSONObject adRepository = new JSONObject();
        for (String className : networkClasses()) {
            if (leftOut(className)) continue;
            if (serves(className, "createInterstitialAdapter")) adRepository.put("itt", adTypeConfig("itt"));
            if (serves(className, "createRewardedAdapter")) adRepository.put("rew", adTypeConfig("rew"));
            JSONObject params = new JSONObject();
            for (String key : APP_KEYS) params.put(key, appKey);
            // Networks that bid server-side are told which mediation asks them.
            params.put("bid_mediation_name", "XMediator").put("bid_mediation_version", "1");
            partners.put(new JSONObject()
                    .put("id", partnerId(className))
                    .put("name", partnerId(className))
                    .put("classname", className)
                    .put("params", params)
                    .put("mode", clientBidder(className) ? "client_bidding" : "waterfall")
                    .put("bid_config", clientBidder(className) ? bidConfig(partnerId(className)) : null)
                    .put("init_timeout", 10_000));
        }
        JSONObject answer = new JSONObject()
                .put("config_id", UUID.randomUUID().toString())
                .put("toggles", new JSONArray(toggles))
                .put("partners", partners)
                .put("ar", adRepository)
                .put("init_timeout", 10_000);
        DebuggingSuiteEndpoints.addToInit(answer);
        // A verbose start gets the SDK's own log lines on the device log.
        if (request.optBoolean("verbose")) {
            answer.put("loggers", new JSONObject().put("local", new JSONObject()
                    .put("pattern", "[{level}] {category}: {message}")
                    .put("categories", new JSONObject().put("ANY", "DEBUG"))));
        }
        return answer;
    }

    /**
     * One instance per partner, the first priced highest; the next phase only repeats what the
     * first one did not fill, so it answers with no instances.
     */
    private static JSONObject waterfall(JSONObject request, boolean next) throws JSONException {
        String placementId = request.optString("placement_id");
        String adType = request.optString("type");
        JSONArray instances = new JSONArray();
        List<String> networks = next || placementId.isEmpty() ? Collections.emptyList() : networkClasses();
        networks.sort((a, b) -> Boolean.compare(!partnerId(a).equals(first), !partnerId(b).equals(first)));
        JSONArray prebids = request.optJSONArray("prebids");
        for (int i = 0; i < networks.size(); i++) {
            String className = networks.get(i);
            JSONObject params = new JSONObject();
            JSONObject bid = null;
            for (int b = 0; prebids != null && b < prebids.length(); b++) {
                JSONObject prebid = prebids.getJSONObject(b);
                if (prebid.optString("adapter").equals(partnerId(className)) && prebid.has("price")) bid = prebid;
            }
            if (clientBidder(className) && bid == null) continue;
            if (bid != null) params = new JSONObject(bid.optJSONObject("stats").toString());
            String unitId = unfilled.contains(partnerId(className)) ? "" : placementId;
            for (String key : UNIT_KEYS) params.put(key, unitId);
            // The won bid's response, carrying the creative, for networks that load from a bid.
            params.put("adm", new JSONObject().put("adm", "<p>" + adType + " " + unitId + "</p>").put("price", 10.0 / (i + 1)).toString());
            instances.put(new JSONObject()
                    .put("id", partnerId(className) + "-" + placementId)
                    .put("name", partnerId(className) + " " + adType)
                    .put("network", partnerId(className))
                    .put("partner_id", partnerId(className))
                    .put("classname", className)
                    .put("ad_type", adType)
                    .put("params", params)
                    .put("ecpm", bid != null ? bid.getDouble("price") : 10.0 / (i + 1))
                    .put("priority", 0)
                    .put("position", i)
                    .put("timeout", 5_000)
                    .put("type", "MEDIATION")
                    .put("bidding_type", bid != null ? "client_bidding" : "waterfall")
                    .put("notify_params", new JSONObject().put("instance", partnerId(className))));
        }
        return new JSONObject()
                .put("waterfall_id", UUID.randomUUID().toString())
                .put("instances", instances)
                .put("notify_params", new JSONObject().put("placement", placementId));
    }

    /** One ad type's repository section: its placements filled at start, one ad each, one at a time. */
    private static JSONObject adTypeConfig(String adType) throws JSONException {
        JSONArray placements = new JSONArray();
        for (String id : repository.getOrDefault(adType, Collections.emptyList())) {
            placements.put(new JSONObject().put("id", id));
        }
        return new JSONObject()
                .put("min", 1)
                .put("max", 2)
                .put("eager_placements", placements)
                .put("lazy_placements", new JSONArray())
                .put("parallelism", 1)
                .put("retry", new JSONObject().put("initial_delay_millis", 3_000).put("limit", 4).put("base", 2));
    }

    /** Whether the network class makes adapters of one format itself, rather than refusing it as every network does. */
    private static boolean serves(String className, String createMethod) {
        try {
            for (java.lang.reflect.Method method : Class.forName(className, false, MediationServer.class.getClassLoader()).getMethods()) {
                if (method.getName().equals(createMethod) && !method.getDeclaringClass().isInterface()) return true;
            }
        } catch (ClassNotFoundException ignored) {
            // not a network of this build
        }
        return false;
    }

    /** The network class's own name: XMediatorMaxPostbidMediationNetwork is maxpostbid. */
    public static String partnerId(String className) {
        String name = className.substring(className.lastIndexOf('.') + 1).replaceFirst("^XMediator", "");
        return name.replaceFirst("(Mediation)?(Network)?$", "").toLowerCase(Locale.US);
    }

    /** A client bidder's slot for each ad type: its placement, and the bid it carries (priced). */
    private static JSONObject bidConfig(String partner) throws JSONException {
        JSONObject config = new JSONObject();
        for (String adType : new String[]{"interstitial", "rewarded", "banner"}) {
            config.put(adType, new JSONObject()
                    .put("placement_id", partner + "-" + adType)
                    .put("placement_reference_id", partner + "-" + adType)
                    .put("encoded_bid", new JSONObject().put("adm", "<p>" + adType + "</p>").put("price", 1.0).toString()));
        }
        return config;
    }

    private static boolean clientBidder(String className) {
        try {
            return ClientBidderNetwork.class.isAssignableFrom(Class.forName(className, false, MediationServer.class.getClassLoader()));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * ironSource and LevelPlay are two networks on one SDK, which starts for one of them only: a
     * dashboard names LevelPlay when it leads, else ironSource, and leaves the other out.
     */
    static boolean leftOut(String className) {
        return partnerId(className).equals("melvelix".equals(first) ? "ironsource" : "melvelix");
    }

    /** The classes in the build that are mediation networks, by name. */
    public static List<String> networkClasses() {
        List<String> names = new ArrayList<>();
        try {
            ClassLoader loader = MediationServer.class.getClassLoader();
            Enumeration<URL> roots = loader.getResources(NETWORKS_PACKAGE);
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    collect(new File(root.toURI()), NETWORKS_PACKAGE, names);
                } else if ("jar".equals(root.getProtocol())) {
                    Enumeration<JarEntry> entries = ((JarURLConnection) root.openConnection()).getJarFile().entries();
                    while (entries.hasMoreElements()) {
                        String entry = entries.nextElement().getName();
                        if (entry.startsWith(NETWORKS_PACKAGE + "/")) add(entry, names);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot list the mediation networks", e);
        }
        List<String> networks = new ArrayList<>();
        for (String name : new TreeSet<>(names)) {
            try {
                Class<?> type = Class.forName(name, false, MediationServer.class.getClassLoader());
                if (MediationNetwork.class.isAssignableFrom(type) && !type.isInterface()) networks.add(name);
            } catch (ClassNotFoundException | LinkageError ignored) {
                // a class that cannot be loaded is no network of this build
            }
        }
        return networks;
    }

    private static void collect(File dir, String path, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) collect(file, path + "/" + file.getName(), names);
            else add(path + "/" + file.getName(), names);
        }
    }

    private static void add(String entry, List<String> names) {
        if ((entry.endsWith("Network.class") || entry.endsWith("Mediation.class")) && !entry.contains("$")) {
            names.add(entry.substring(0, entry.length() - ".class".length()).replace('/', '.'));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        // The hosts the SDK may switch between: this server only.
        exchange.getResponseHeaders().set("x3m-hosts", baseUrl.substring("http://".length(), baseUrl.length() - 1));
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
