/*
 * Reads a named revenue range from JSON, where a missing upper bound is stored as
 * Double.MAX_VALUE.
 */
package app.remoteconfig;

import org.json.JSONObject;

public final class Segment {
    public final String name;
    public final double minRevenue;
    public final double maxRevenue;

    public Segment(JSONObject obj) {
        name = obj.optString("name");
        // With no default given, a missing or non-numeric minRevenue becomes NaN rather than 0.
        minRevenue = obj.optDouble("minRevenue");
        maxRevenue = obj.optDouble("maxRevenue", Double.MAX_VALUE);
    }

    @Override
    public final String toString() {
        return "Segment{name='" + name + '\'' + ", minRevenue=" + minRevenue + ", maxRevenue=" + maxRevenue + '}';
    }
}
