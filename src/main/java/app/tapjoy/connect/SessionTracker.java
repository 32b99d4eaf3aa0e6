/*
 * Single shared holder for the activity set and lifecycle callbacks used in automatic session
 * tracking. disableAutoTracking() unregisters the callbacks from the stored application, clears
 * them, and logs whether tracking was already off.
 */
package app.tapjoy.connect;

import android.app.Application;

import com.tapjoy.TapjoyLog;

import java.util.HashSet;

public final class SessionTracker {

    public static final SessionTracker instance = new SessionTracker();

    public final HashSet<String> activeActivities = new HashSet<>();
    
    public SessionLifecycleCallbacks lifecycleCallbacks;
    public Application application;

    public static void disableAutoTracking() {
        SessionTracker tracker = SessionTracker.instance;
        // With no application stored, the method returns without logging.
        if (tracker.application == null) {
            return;
        }

        // The check and clear run under the tracker's monitor, so concurrent calls unregister only
        // once.
        synchronized (tracker) {
            if (tracker.lifecycleCallbacks != null) {
                tracker.application.unregisterActivityLifecycleCallbacks(tracker.lifecycleCallbacks);
                tracker.lifecycleCallbacks = null;
                TapjoyLog.d("Automatic session tracking is disabled.");
            } else {
                TapjoyLog.d("Automatic session tracking is already disabled.");
            }
        }
    }
}
