/*
 * Expiration scheduler for bid tokens that forwards scheduling and cancellation to
 * BidTokenTaskManager, treating the expiration time as milliseconds.
 */
package io.bidmachine;

import androidx.annotation.NonNull;

import expiration.ExpirationTask;

import java.util.concurrent.TimeUnit;

public final class BidTokenScheduler implements ExpirationHandler.TaskScheduler {

    @Override
    public void scheduleTask(@NonNull ExpirationTask task, long expirationTime) {
        BidTokenTaskManager.schedule(task, expirationTime, TimeUnit.MILLISECONDS);
    }

    @Override
    public void cancelTask(@NonNull ExpirationTask task) {
        BidTokenTaskManager.cancel(task);
    }
}
