/*
 * Lazily produces a BidMachineFetcher log message for a request, built only when get is called:
 * type 0 gives the fetch message and any other type gives the release message.
 */
package io.bidmachine;

import supplier.MessageSupplier;

public final class FetcherSupplier implements MessageSupplier {

    public final int type;
    public final AdRequest request;

    public FetcherSupplier(AdRequest request, int type) {
        this.type = type;
        this.request = request;
    }

    @Override
    public Object get() {
        switch (type) {
            case 0:
                return BidMachineFetcher.fetchLogMessage(request);
            default:
                return BidMachineFetcher.releaseLogMessage(request);
        }
    }
}
