/*
 * Lazily builds a log message for an ad request. Type 0 gives the tagged message and any other
 * type gives the tagged error message, both built by AdRequest from the request and the wrapped
 * supplier.
 */
package io.bidmachine;

import androidx.annotation.NonNull;

import functional.MessageSupplier;

public final class AdRequestSupplier implements MessageSupplier {

    public final int type;

    public final AdRequest request;
    public final MessageSupplier callback;

    public AdRequestSupplier(AdRequest request, MessageSupplier callback, int type) {
        this.type = type;
        this.request = request;
        this.callback = callback;
    }

    @NonNull
    @Override
    public Object get() {
        // The text is built only when get is called, never in the constructor.
        switch (type) {
            default:
                return AdRequest.taggedErrorMessage(request, callback);
            case 0:
                return AdRequest.taggedMessage(request, callback);
        }
    }
}
