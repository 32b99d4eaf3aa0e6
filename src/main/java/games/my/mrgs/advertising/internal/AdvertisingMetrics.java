/*
 * Counts one occurrence of a metric, passing the value parsed as an integer status code, or -1
 * when it doesn't parse: "404" gives 404, "abc" or null gives -1.
 */
package games.my.mrgs.advertising.internal;

import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSMetrics;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class AdvertisingMetrics {

    public static void reportMetric(int metric, String value) {
        try {
            final int statusCode = Integer.parseInt(value);
            MRGSMetrics.addMetric(metric, 1, 0, statusCode);
        } catch (Exception ignored) {
            MRGSMetrics.addMetric(metric, 1, 0, -1);
        }
    }


}
