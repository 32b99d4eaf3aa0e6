/*
 * Runs on the main thread to report a NoClassDefFoundError from the advertising-ID lookup to the
 * task's callback, rewrapped as a ClassNotFoundException that keeps the error's message and cause.
 */
package games.my.mrgs.internal;

public class AdvertisingIdClassNotFoundNotifier implements Runnable {
    private final AdvertisingIdTask task;
    private final NoClassDefFoundError error;

    AdvertisingIdClassNotFoundNotifier(AdvertisingIdTask task, NoClassDefFoundError error) {
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
        task.callback.onFailure(new ClassNotFoundException(error.getMessage(), error.getCause()));
    }
}
