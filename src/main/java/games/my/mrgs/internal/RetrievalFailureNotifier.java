/*
 * Runnable that passes the exception caught by AdvertisingIdRetriever, unchanged, to that
 * retriever's callback onFailure.
 */
package games.my.mrgs.internal;

public final class RetrievalFailureNotifier implements Runnable {
    public final AdvertisingIdRetriever retriever;

    public final Exception exception;


    public RetrievalFailureNotifier(AdvertisingIdRetriever retriever, Exception exception) {
        this.retriever = retriever;
        this.exception = exception;
    }

    @Override
    public final void run() {
        retriever.callback.onFailure(exception);
    }
}
