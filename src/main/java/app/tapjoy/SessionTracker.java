/*
 * Process-wide singleton keeping an application, the lifecycle callbacks registered on it and an
 * observer set. disableAutoTracking unregisters those callbacks.
 */
package app.tapjoy;

import android.app.Application;

import com.tapjoy.TapjoyLog;

import app.measurement.LifecycleCallbacks;

import java.util.HashSet;

public final class SessionTracker {
    public LifecycleCallbacks lifecycleCallbacks;
    public Application application;
    public static final SessionTracker instance = new SessionTracker();
    public final HashSet observers = new HashSet();

    public static void disableAutoTracking() {
        SessionTracker tracker = instance;
        // With no application set, the call returns without logging anything.
        if (tracker.application == null) {
            return;
        } else {
            synchronized (tracker) {
                // Nulling the field under the instance lock means a second call only logs that
                // tracking is already off.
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
}
