/*
 * Concrete outcome report that keeps the given type, takes the caller's config as payload or an
 * empty object if it is null, converts every event and builds the body through the base class.
 */
package app.outcome;

import com.ironsource.environment.c.a_2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OutcomeEventsReport extends BaseOutcomeReport {
    @Override
    public final String getUrl() {
        return "https://outcome-ssp.supersonicads.com/mediation?adUnit=3";
    }

    public OutcomeEventsReport(int type) {
        this.type = type;
    }

    @Override
    public final String getName() {
        return "outcome";
    }

    @Override
    public final String buildRequestBody(ArrayList<a_2> eventLogs, JSONObject config) {
        // Assigning payload here is required because buildPayload returns an empty string when it
        // is null.
        this.payload = ((config == null) ? new JSONObject() : config);
        JSONArray eventsArray = new JSONArray();
        if (!eventLogs.isEmpty()) {
            for (a_2 event : eventLogs) {
                JSONObject parsedEvent = eventToJson(event);
                // Events that fail conversion are dropped instead of being sent as null.
                if (parsedEvent != null) {
                    eventsArray.put(parsedEvent);
                }
            }
        }

        return this.buildPayload(eventsArray);
    }
}
