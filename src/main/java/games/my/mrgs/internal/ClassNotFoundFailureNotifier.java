/*
 * Runnable that reports a missing-class failure to the retriever's callback, turning the
 * NoClassDefFoundError into a ClassNotFoundException with the same message and cause.
 */
package games.my.mrgs.internal;

public final class ClassNotFoundFailureNotifier implements Runnable {
    public final AdvertisingIdRetriever retriever;
    public final NoClassDefFoundError error;


    public ClassNotFoundFailureNotifier(AdvertisingIdRetriever retriever, NoClassDefFoundError exception) {
        this.retriever = retriever;
        this.error = exception;
    }

    @Override
    public final void run() {
        retriever.callback.onFailure(new ClassNotFoundException(error.getMessage(), error.getCause()));
    }
}
