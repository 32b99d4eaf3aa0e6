/*
 * Reports a failed class load as a failure: run turns the stored NoClassDefFoundError into a
 * ClassNotFoundException with the same message and the error's cause (not the error itself), then
 * passes it to onFailure on the fetcher's callback.
 */
package games.my.mrgs.internal;

    public final class ClassNotFoundNotifier implements Runnable {

        public final AdvertisingIdFetcher callbacks;

        public final NoClassDefFoundError error;

        public ClassNotFoundNotifier(final AdvertisingIdFetcher callbacks, final NoClassDefFoundError error) {
            this.callbacks = callbacks;
            this.error = error;
        }

        @Override
        public void run() {
            final NoClassDefFoundError error = this.error;
            this.callbacks.callback.onFailure(new ClassNotFoundException(error.getMessage(), error.getCause()));
        }
    }
