/*
 * The mediation server stand-in's answers for the Debugging Suite: its init call
 * (general-config/debugging-suite/init) describes the networks of the init answer (the network
 * classes present in the build) and names the placements the app asked for. The scope of the init
 * answer and the A/B tests are what a test sets; none are set unless it does.
 */
package xmediatorserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DebuggingSuiteEndpoints {
    /** The init answer's scope ("mm" opens the Loomit suite; any other the X3M one); null leaves it out. */
    public static volatile String scope;

    /** The A/B tests the suite's init answers with, as the server sends them. */
    public static final List<JSONObject> abTests = new CopyOnWriteArrayList<>();

    private DebuggingSuiteEndpoints() {
    }

    static void addToInit(JSONObject answer) throws JSONException {
        if (scope != null) answer.put("scope", scope);
    }

    static JSONObject init(JSONObject request) throws JSONException {
        JSONObject app = request.optJSONObject("app");
        JSONObject networks = new JSONObject();
        for (String className : MediationServer.networkClasses()) {
            if (MediationServer.leftOut(className)) continue;
            String id = MediationServer.partnerId(className);
            networks.put(id, new JSONObject()
                    .put("name", id)
                    .put("image_url", "")
                    .put("sdks_classnames", new JSONArray()));
        }
        JSONObject names = new JSONObject();
        JSONArray placementIds = request.optJSONArray("placement_ids");
        for (int i = 0; placementIds != null && i < placementIds.length(); i++) {
            names.put(placementIds.getString(i), placementIds.getString(i));
        }
        return new JSONObject()
                .put("med_app_key", app == null ? "" : app.optString("app_key"))
                .put("abs", new JSONArray(abTests))
                .put("networks", networks)
                .put("mediators", new JSONArray())
                .put("placements", new JSONObject().put("names", names));
    }
}
