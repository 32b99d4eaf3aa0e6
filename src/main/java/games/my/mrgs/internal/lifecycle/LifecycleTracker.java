/*
 * Holds the process-wide lifecycle state written by ActivityLifecycleListener: the current
 * activity, the last event, the started-activity count and the forwarder to notify. When a
 * forwarder is attached late, setLifecycleListener reads this state to replay missed
 * application-start and resume calls, and sets a flag on SelfDiagnostics.reporter naming which
 * case happened. describeState copies the same fields into a map for diagnostics.
 */
package games.my.mrgs.internal.lifecycle;

import android.app.Activity;
import android.util.Log;

import games.my.mrgs.internal.diagnostics.SelfDiagnostics;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import games.my.mrgs.internal.LifecycleForwarder;

public final class LifecycleTracker {
    public static final int defaultValue = 0;

    public static volatile LifecycleTracker instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first read see a fully built
     * tracker, and the lock stops two threads from each creating one.
     */
    public static LifecycleTracker getInstance() {
        if (instance == null) {
            synchronized (LifecycleTracker.class) {
                if (instance == null) {
                    instance = new LifecycleTracker();
                }
            }
        }
        return instance;
    }

    public Activity currentActivity;

    public volatile LifecycleEvent lastEvent = null;

    public LifecycleForwarder lifecycleListener;

    public final AtomicInteger activityCount = new AtomicInteger(
        defaultValue
    );

    /**
     * Assigned only while still null, by setLifecycleListener when replay is blocked; after that,
     * describeState includes it in every report.
     */
    public HashMap blockingCondition = null;

    public final HashMap describeState() {
        Activity trackedActivity = currentActivity;

        LifecycleEvent event = lastEvent;
        HashMap state = new HashMap();

        // Missing values are stored as null entries; for example, before any activity,
        // currentActivity maps to null.
        String activityName =
            trackedActivity != null ? trackedActivity.getClass().getName() : null;

        state.put("currentActivity", activityName);

        int activities = activityCount.get();

        Integer activitiesCount = Integer.valueOf(activities);
        state.put("activitiesCount", activitiesCount);

        String eventName = event != null ? event.name() : null;

        state.put("lastEvent", eventName);

        if (blockingCondition != null) {
            HashMap condition = blockingCondition;
            state.put("blockingCondition", condition);
        }

        return state;
    }

    // Replays the lifecycle events that happened before the listener was set.
    public final void setLifecycleListener(LifecycleForwarder listener) {
        Log.d("b", "setOnLifecycleListener: " + listener);
        lifecycleListener = listener;
        Activity trackedActivity = currentActivity;

        LifecycleEvent event = lastEvent;
        if (trackedActivity == null || event == null) {
            // Without both an activity and an event there is nothing to replay, so nothing is
            // forwarded.
            SelfDiagnostics.reporter.noMissedEvent = true;
        } else {
            // Operator precedence groups this as ON_RESUME || (count > 0 && ON_STOP): a resume, or
            // a stop while activities are still started, replays both start and resume.
            if (event == LifecycleEvent.ON_RESUME
                || (activityCount.get() > 0)
                && (event == LifecycleEvent.ON_STOP)) {
                SelfDiagnostics.reporter.missedTwoEvents = true;
                listener.onApplicationStarted(trackedActivity);
                listener.onActivityResumed(trackedActivity);
            } else {
                // ON_START, or ON_PAUSE with a count above 0, replays only the start. Anything
                // else, such as ON_STOP with a count of 0, replays nothing and saves the state as
                // blockingCondition.
                if (event != LifecycleEvent.ON_START && (activityCount.get() <= 0 || event != LifecycleEvent.ON_PAUSE)) {
                    SelfDiagnostics.reporter.missedEventBlocked = true;
                    if (blockingCondition == null) {
                        blockingCondition = describeState();
                    }
                } else {
                    SelfDiagnostics.reporter.missedOneEvent = true;
                    listener.onApplicationStarted(trackedActivity);
                }
            }
        }
    }
}
