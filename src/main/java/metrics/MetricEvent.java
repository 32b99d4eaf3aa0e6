/*
 * Holds a metric event as a key-to-value map, built through EventBuilder and converted to and from
 * JSON for storage.
 */
package metrics;

import androidx.annotation.NonNull;

import app.tornerio.MrgsCrypto;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class MetricEvent {
    public final HashMap fields;

    public MetricEvent(EventBuilder builder) {
        // Shares the builder's map rather than copying it, so later puts on that builder also
        // appear in this event.
        fields = builder.fields;
    }

    public static final class EventBuilder
    {
        public final HashMap fields = new HashMap();

        /**
         * These defaults apply only to fresh builders; the copy constructor takes the source
         * event's fields without them.
         */
        public EventBuilder() {
            fields.put("value", 1);
            fields.put("level", 0);
            fields.put("objectId", 0);
        }

        public EventBuilder(MetricEvent event) {
            fields.putAll(event.fields);
        }

        public void put(Object value, String key) {
            if (value != null)
                fields.put(key, value);
        }

        @NonNull
        public MetricEvent build() {
            // Each build call restamps eventTime, so an event rebuilt from a copy gets a new time
            // instead of keeping the old one.
            fields.put("eventTime", MrgsCrypto.unixTimestamp());
            return new MetricEvent(this);
        }
    }

    @NonNull
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        for(Map.Entry<String, Object> entry: ((HashMap<String, Object>) fields).entrySet()) {
            json.putOpt(entry.getKey(), entry.getValue());
        }

        return json;
    }

    public MetricEvent(@NonNull JSONObject json) throws JSONException {
        fields = new HashMap();

        for (final Iterator<String> jsonKeys = json.keys(); jsonKeys.hasNext(); ) {
            final String key = jsonKeys.next();
            final Object value = json.opt(key);
            if (key != null && value != null) {
                fields.put(key, value);
            }
        }
    }
}
