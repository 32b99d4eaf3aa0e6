package games.my.mrgs.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.analytics.internal.AppsFlyerAnalytics;

import java.util.Map;

/**
 * Base class for integration with analytics classes.
 */
@SuppressWarnings("WeakerAccess")
public abstract class MRGSAnalytics {

    /**
     * volatile is needed for the double-checked locking below, so another thread never sees a
     * partly constructed instance.
     */
    @Nullable
    public static volatile AppsFlyerAnalytics instance;

    @NonNull
    public static MRGSAnalytics getInstance() {
        AppsFlyerAnalytics result = instance;
        if (result == null) {
            synchronized(MRGSAnalytics.class) {
                // Read again under the lock because another thread may have created the instance
                // after the first check.
                result = instance;
                if (result == null) {
                    // The shared instance is always an AppsFlyerAnalytics.
                    instance = result = new AppsFlyerAnalytics();
                }
            }
        }

        return result;
    }

    /**
     * Returns the instance of MRGSAppsFlyer.
     *
     * @return an instance of MRGSAppsFlyer.
     */
    @NonNull
    abstract public MRGSAppsFlyer getAppsFlyer();

    /**
     * Sends an analytics event.
     * @param eventName event name
     * @param properties additional event properties
     */
    abstract public void sendEvent(@NonNull String eventName, Map<String, Object> properties);
}
