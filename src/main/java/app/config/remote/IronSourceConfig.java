/*
 * Parses the IronSource section of the remote config into a segmentsEnabled flag, true only for
 * the integer 1, and a list of named revenue segments. Segments keep the order of the JSON array.
 * Elements that fail to parse are skipped, so one bad entry does not drop the rest.
 */
package app.config.remote;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class IronSourceConfig {

    public final boolean segmentsEnabled;
    public final ArrayList<Segment> segments = new ArrayList<>();

    public static final class Segment {
        public final String name;
        public final double minRevenue;
        public final double maxRevenue;

        public Segment(@NonNull JSONObject object) {
            // Missing keys give an empty name and a NaN minRevenue, while a missing maxRevenue
            // becomes Double.MAX_VALUE, leaving the range open above.
            name = object.optString("name");
            minRevenue = object.optDouble("minRevenue");
            maxRevenue = object.optDouble("maxRevenue", Double.MAX_VALUE);
        }

        @NonNull
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("Segment{");
            sb.append("name='").append(name).append('\'');
            sb.append(", minRevenue=").append(minRevenue);
            sb.append(", maxRevenue=").append(maxRevenue);
            sb.append('}');
            return sb.toString();
        }
    }

    public IronSourceConfig(@NonNull JSONObject jsonObject) {
        segmentsEnabled = jsonObject.optInt("segmentsEnabled") == 1;

        final JSONArray segmentsArray = jsonObject.optJSONArray("segments");
        if (segmentsArray != null) {
            for (int i = 0; i < segmentsArray.length(); i++) {
                try {
                    // A non-object element makes optJSONObject return null, so the Segment
                    // constructor throws and the catch logs the element and skips it.
                    segments.add(new Segment(segmentsArray.optJSONObject(i)));
                } catch (Exception e) {
                    Log.d("MRGService", "Couldn't parse segment, cause: " + e);
                }
            }
        }
    }

    @NonNull
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("IronSourceConfig{");
        sb.append("isSegmentEnabled=").append(segmentsEnabled);
        sb.append(", segments=").append(segments);
        sb.append('}');
        return sb.toString();
    }
}
