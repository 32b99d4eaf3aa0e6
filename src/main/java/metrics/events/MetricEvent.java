/*
 * Holds one metric event as a key-to-value map. The map is either built through EventBuilder or
 * restored from JSON, and toJson turns it back into JSON. The builder seeds value 1, level 0 and
 * objectId 0, takes only non-null additions, and stamps eventTime in build. The built event keeps
 * the builder's own map rather than a copy.
 */
package metrics.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.tornerio.MrgsCrypto;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class MetricEvent {

    public final HashMap data;

    @NonNull
    public final JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject();
        for (Map.Entry entry : (Set<Map.Entry>) data.entrySet()) {
            // putOpt skips entries whose key or value is null, so they are left out of the output.
            json.putOpt((String) entry.getKey(), entry.getValue());
        }

        return json;
    }

    public MetricEvent(EventBuilder builder) {
        data = builder.data;
    }

    public MetricEvent(@NonNull JSONObject json) throws JSONException {
        data = new HashMap<>();
        for (Iterator<String> iter = json.keys(); iter.hasNext(); ) {
            final String key = iter.next();
            final Object value = json.opt(key);
            // A JSON null still passes this check, because opt returns JSONObject.NULL for it
            // rather than null.
            if (key != null && value != null) {
                data.put(key, value);
            }
        }
    }

    public static final class EventBuilder {

        public final HashMap data;

        public EventBuilder() {
            data = new HashMap();
            data.put("value", 1);
            data.put("level", 0);
            data.put("objectId", 0);
        }

        public EventBuilder(MetricEvent event) {
            data = new HashMap();
            // The copy also carries the old eventTime, which the next build overwrites.
            data.putAll(event.data);
        }

        @NonNull
        public final MetricEvent build() {
            data.put("eventTime", MrgsCrypto.unixTimestamp());
            return new MetricEvent(this);
        }

        @NonNull
        public final void put(@Nullable Object value, @Nullable String key) {
            if (value != null) {
                data.put(key, value);
            }
        }
    }
}
