/*
 * Defers a success report: run passes the stored string to onSuccess on the callback held by the
 * given AdvertisingIdFetcher.
 */
package games.my.mrgs.internal;

public final class SuccessNotifier implements Runnable {
    public final AdvertisingIdFetcher callbacks;

    public final String value;

    public SuccessNotifier(AdvertisingIdFetcher callbacks, String value) {
        this.callbacks = callbacks;
        this.value = value;
    }

    @Override
    public void run() {
        callbacks.callback.onSuccess(this.value);
    }
}
