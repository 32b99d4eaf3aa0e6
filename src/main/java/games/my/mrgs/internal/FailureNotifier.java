/*
 * Defers a failure report: run hands the stored exception, unchanged, to onFailure on the callback
 * held by the given AdvertisingIdFetcher.
 */
package games.my.mrgs.internal;

public final class FailureNotifier implements Runnable {
    public final AdvertisingIdFetcher callbacks;

    public final Exception exception;

    public FailureNotifier(final AdvertisingIdFetcher callbacks, final Exception exception) {
        this.callbacks = callbacks;
        this.exception = exception;
    }

    @Override
    public void run() {
        this.callbacks.callback.onFailure(this.exception);
    }
}
