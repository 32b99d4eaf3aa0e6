/*
 * Counts visible activities to open and close Tapjoy sessions. Resume adds an activity key to the
 * tracker's set and starts a session when the set grows to one. Stop removes the key and ends the
 * session when the set becomes empty. Other lifecycle events are ignored.
 */
package app.tapjoy.connect;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tapjoy.TJSession;
import com.tapjoy.TapjoyLog;

public final class SessionLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final SessionTracker tracker;

    public SessionLifecycleCallbacks(SessionTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The key joins the class name and identity hash, for example "Main@12345", so two
        // instances of one class count separately, and a repeated resume of the same instance is
        // absorbed by the set.
        String activityKey = activity.getClass().getName() + "@" + System.identityHashCode(activity);
        SessionTracker tracker = this.tracker;
        // Resume is paired with stop, not pause, so a paused but unstopped activity stays counted.
        tracker.activeActivities.add(activityKey);
        TapjoyLog.d("onActivityStarted: " + activityKey + " activityCount = " + tracker.activeActivities.size());

        // The first visible activity opens a new session.
        if (tracker.activeActivities.size() == 1) {
            TJSession.INSTANCE.initSession();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        String activityKey = activity.getClass().getName() + "@" + System.identityHashCode(activity);
        SessionTracker tracker = this.tracker;
        // Removing a key that was never added leaves the set unchanged, so a stop without a resume
        // still ends the session when the set is empty.
        tracker.activeActivities.remove(activityKey);
        TapjoyLog.d("onActivityStopped: " + activityKey + " activityCount = " + tracker.activeActivities.size());

        // The session ends once no tracked activity is left.
        if (tracker.activeActivities.isEmpty()) {
            TJSession.INSTANCE.endSession();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
