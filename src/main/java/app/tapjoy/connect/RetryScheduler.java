/*
 * Keeps at most one RetryTask alive. schedule() does nothing while a Tapjoy view is open or a task
 * exists; otherwise it creates and starts one. releaseTask() clears the slot only for the task
 * that holds it.
 */
package app.tapjoy.connect;

import com.tapjoy.TapjoyConnectCore;

public abstract class RetryScheduler {
    public volatile RetryTask task;

    public final void schedule() {
        if (TapjoyConnectCore.getInstance().isViewOpen()) {
            return;
        }
        
        RetryTask newTask = null;
        synchronized (this) {
            if (task == null) {
                newTask = new RetryTask((DefaultRetryScheduler) this);
                task = newTask;
            }
        }
        
        // The task is started after the synchronized block, so the monitor is not held during
        // start.
        if (newTask != null) {
            newTask.start();
        }
    }

    public final void releaseTask(RetryTask t) {
        synchronized (this) {
            if (task == t) {
                task = null;
            }
        }
    }
}
