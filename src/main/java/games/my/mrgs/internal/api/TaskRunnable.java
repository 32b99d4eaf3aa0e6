package games.my.mrgs.internal.api;

import java.io.IOException;

public final class TaskRunnable implements Runnable {
    public final com.google.android.play.core.integrity.g task;
    public final ResponseCallback callback;

    public TaskRunnable(com.google.android.play.core.integrity.g task, ResponseCallback callback) {
        this.task = task;
        this.callback = callback;
    }

    /**
     * Runs the task on this thread. Only an IOException from task.I() reaches onFailure. The
     * finally call runs on every path, thrown errors included.
     */
    @Override
    public final void run() {
        boolean success = false;
        com.google.android.play.core.integrity.g task = this.task;
        try {
            HttpResponse response = task.I();
            success = true;
            callback.onResponse(task, response);
        } catch (IOException e) {
            if (!success) {
                callback.onFailure(task, e);
            }
        } finally {
            ((ClientSettings) task.b).plugin.y(this);
        }
    }
}
