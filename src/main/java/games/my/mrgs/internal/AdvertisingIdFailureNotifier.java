/*
 * Runs on the main thread to pass an exception caught during the advertising-ID lookup, unchanged,
 * to the failure callback of the task that caught it.
 */
package games.my.mrgs.internal;

public class AdvertisingIdFailureNotifier implements Runnable {
    private final AdvertisingIdTask task;
    private final Exception exception;

    AdvertisingIdFailureNotifier(AdvertisingIdTask task, Exception exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        task.callback.onFailure(exception);
    }
}
