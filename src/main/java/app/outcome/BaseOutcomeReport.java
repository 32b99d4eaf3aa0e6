/*
 * Wraps a list of events into one JSON request body. Subclasses set payload and type, turn each
 * event into JSON with eventToJson, then call buildPayload, which copies payload, adds a timestamp
 * and the events array, and returns the serialized text.
 */
package app.outcome;

import android.text.TextUtils;

import com.ironsource.environment.c.a_2;
import com.ironsource.mediationsdk.utils.IronSourceUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseOutcomeReport {
    public String name;
    public int type;
    public JSONObject payload;

    public abstract String getUrl();

    public abstract String getName();

    public abstract String buildRequestBody(ArrayList<a_2> events, JSONObject metaData);

    /**
     * Returns an empty string when payload is null or any JSON step throws. Rebuilding from
     * toString means the stored payload is not modified. Type 2 puts the array under a different
     * key than every other type.
     */
    public final String buildPayload(JSONArray eventsArray) {
        String res = "";
        try {
            if (payload != null) {
                JSONObject _payload = new JSONObject(payload.toString());
                _payload.put("timestamp", IronSourceUtils.getTimestamp());
                _payload.put((this.type == 2 ? "InterstitialEvents" : "events"), eventsArray);
                res = _payload.toString();
            }
        } catch (Exception e) {
        }

        return res;
    }

    /**
     * Starts from the event's c() text parsed as JSON when it is non-empty, then sets eventId and
     * timestamp. Returns null if parsing or a put fails, so callers must skip null results.
     */
    public static JSONObject eventToJson(a_2 event) {
        JSONObject obj = null;
        try {
            obj = (!TextUtils.isEmpty(event.c()) ? new JSONObject(event.c()) : new JSONObject());
            obj.put("eventId", event.a());
            obj.put("timestamp", event.b());
        } catch (JSONException e) {
            e.printStackTrace();
            obj = null;
        }

        return obj;
    }
}
