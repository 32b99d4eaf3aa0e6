/*
 * Runs one deferred action chosen by an integer code. Codes 0 and 1 turn off automatic session
 * tracking and report the target activity's start or stop to TJSession; code 0 also marks
 * semi-automatic tracking as started. Any other code calls schedule() on the target's scheduler.
 */
package app.tapjoy.connect;

import android.app.Activity;

import com.tapjoy.TJSession;

import scheduling.SchedulerHolder;

public final class DeferredActionRunnable implements Runnable {
    public final int action;
    public final Object target;

    public DeferredActionRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                // The getClass() result is unused; the call throws NullPointerException when
                // ConnectHolder.client is null.
                ConnectHolder.client.getClass();
                Activity activity = (Activity) target;
                SessionTracker.disableAutoTracking();
                TJSession.INSTANCE.setSemiAutoSessionTrackingStarted(true);
                TJSession.INSTANCE.onActivityStart(activity);
                break;
            case 1:
                ConnectHolder.client.getClass();
                activity = (Activity) target;
                SessionTracker.disableAutoTracking();
                TJSession.INSTANCE.onActivityStop(activity);
                break;
            // The target must then be a SchedulerHolder, or the cast throws.
            default:
                ((SchedulerHolder) target).scheduler.schedule();
                break;
        }
    }
}
