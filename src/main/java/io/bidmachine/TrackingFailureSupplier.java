/*
 * Lazily builds text for a tracking failure. Types 0, 1 and 2 delegate to the request-failure,
 * load-failed and show-failed message helpers. Any other type gives a fixed dispatch line with the
 * error appended.
 */
package io.bidmachine;

import androidx.annotation.NonNull;

import app.click.AdError2;
import functional.MessageSupplier;

public final class TrackingFailureSupplier implements MessageSupplier {

    public final int type;
    public final AdError2 error;

    public TrackingFailureSupplier(AdError2 error, int type) {
        this.type = type;
        this.error = error;
    }

    @NonNull
    @Override
    public Object get() {
        switch (type) {
            case 0:
                return AdRequest.failureMessage(error);
            case 1:
                return AdResponseAdProcessCallback.loadFailedMessage(error);
            case 2:
                return AdResponseAdProcessCallback.showFailedMessage(error);
            default:
                // String concatenation turns a null error into "null" rather than throwing.
                return "Dispatching tracking fail to server - " + error;
        }
    }
}
