/*
 * Runnable that AdvertisingIdRetriever posts to the main thread after a lookup; it reports the
 * retriever's stored advertisingId through the retriever's own callback.
 */
package games.my.mrgs.internal;

public final class AdvertisingIdRetrievalNotifier implements Runnable {
    public final AdvertisingIdRetriever retriever;


    public AdvertisingIdRetrievalNotifier(AdvertisingIdRetriever retriever) {
        this.retriever = retriever;
    }

    @Override
    public final void run() {
        retriever.callback.onSuccess(retriever.deviceInfo.advertisingId);
    }
}
