/*
 * Wraps an AdProcessCallback by passing it to the AdFailureCallback base constructor, and also
 * acts as an AdContainer.
 */
package io.bidmachine;

import callbacks.AdFailureCallback;
import unified.AdContainer;

public final class AdProcessCallbackAdapter extends AdFailureCallback implements AdContainer {

    public AdProcessCallbackAdapter(AdProcessCallback processCallback) {
        super(processCallback);
    }
}
