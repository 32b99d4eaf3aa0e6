/*
 * Runs on the main thread to report a missing class to the task's callback, rewrapping the
 * NoClassDefFoundError as a ClassNotFoundException with the same message and cause.
 */
package games.my.mrgs.internal;

public final class AdvertisingIdNotFoundNotifier implements Runnable {
    public final GoogleAdvertisingIdTask task;
    public final NoClassDefFoundError error;

    public AdvertisingIdNotFoundNotifier(GoogleAdvertisingIdTask task, NoClassDefFoundError error) {
        this.task = task;
        this.error = error;
    }
    
    @Override
    public void run() {
        task.callback.onFailure(new ClassNotFoundException(error.getMessage(), error.getCause()));
    }
}
