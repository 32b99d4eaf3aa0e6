/*
 * The mediation server stand-in's answers for the Debugging Suite: its init call
 * (general-config/debugging-suite/init) describes the networks of the init answer (the network
 * classes present in the build), the one mediator that serves them (this SDK, x3m) and names the
 * placements the app asked for. The scope of the init answer, extra toggles and the A/B tests are
 * what a test sets (the start: -Dxmediator.scope=x3m, -Dxmediator.toggles=a,b); none unless it does.
 */
package xmediatorserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DebuggingSuiteEndpoints {
    /** The init answer's scope ("mm" opens the Loomit suite; any other the X3M one); null leaves it out. */
    public static volatile String scope = System.getProperty("xmediator.scope");

    /** The A/B tests the suite's init answers with, as the server sends them. */
    public static final List<JSONObject> abTests = new CopyOnWriteArrayList<>();

    private DebuggingSuiteEndpoints() {
    }

    static void addToInit(JSONObject answer) throws JSONException {
        if (scope != null) answer.put("scope", scope);
        for (String toggle : System.getProperty("xmediator.toggles", "").split(",")) {
            if (!toggle.isEmpty()) answer.getJSONArray("toggles").put(toggle);
        }
    }

    static JSONObject init(JSONObject request) throws JSONException, java.io.IOException {
        JSONObject app = request.optJSONObject("app");
        // Logos: the stand-in has none, and answers their calls with "not found".
        String images = MediationServer.start() + "general-config/debugging-suite/images/";
        JSONObject networks = new JSONObject();
        JSONArray mediatorNetworks = new JSONArray();
        for (String className : MediationServer.networkClasses()) {
            if (MediationServer.leftOut(className)) continue;
            String id = MediationServer.partnerId(className);
            networks.put(id, new JSONObject()
                    .put("name", id)
                    .put("image_url", images + id + ".png")
                    .put("sdks_classnames", new JSONArray()));
            mediatorNetworks.put(new JSONObject().put("id", id).put("adapter_classnames", new JSONArray().put(className)));
        }
        // The SDK itself, whose version its BuildConfig gives, as a library's does.
        JSONObject x3m = new JSONObject().put("id", "x3m").put("name", "X3M").put("image_url", images + "x3m.png")
                .put("classname", "com.drabenex.xmediator.core").put("networks", mediatorNetworks);
        JSONObject names = new JSONObject();
        JSONArray placementIds = request.optJSONArray("placement_ids");
        for (int i = 0; placementIds != null && i < placementIds.length(); i++) {
            names.put(placementIds.getString(i), placementIds.getString(i));
        }
        return new JSONObject()
                .put("med_app_key", app == null ? "" : app.optString("app_key"))
                .put("abs", new JSONArray(abTests))
                .put("networks", networks)
                .put("mediators", new JSONArray().put(x3m))
                .put("placements", new JSONObject().put("names", names));
    }
}
