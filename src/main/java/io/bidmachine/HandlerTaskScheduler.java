/*
 * Expiration scheduler that posts tasks on Closer.handler, delayed by the expiration time in
 * milliseconds, and cancels them by removing the callback.
 */
package io.bidmachine;

import androidx.annotation.NonNull;

import expiration.ExpirationTask;
import network.http.Closer;

public final class HandlerTaskScheduler implements ExpirationHandler.TaskScheduler {

    @Override
    public void scheduleTask(@NonNull ExpirationTask task, long expirationTime) {
        // Clearing the flag first lets a task that was cancelled before run again when it is
        // rescheduled.
        task.cancelled.set(false);
        Closer.handler.postDelayed(task, expirationTime);
    }

    @Override
    public void cancelTask(@NonNull ExpirationTask task) {
        task.cancelled.set(true);
        Closer.handler.removeCallbacks(task);
    }
}
