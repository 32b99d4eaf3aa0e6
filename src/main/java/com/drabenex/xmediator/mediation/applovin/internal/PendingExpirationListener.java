/*
 * setListener and onExpired share the listener and pendingInfo fields without any locking, and the
 * buffer holds only one expiration at a time.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationInfo;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationListener;

// Keeps an expiration that arrives before a listener is set and delivers it once one is.
public final class PendingExpirationListener implements AdapterExpirationListener {

    public AdapterExpirationListener listener;
    public AdapterExpirationInfo pendingInfo;

    public final void setListener(AdapterExpirationListener listener) {
        AdapterExpirationInfo info = this.pendingInfo;
        // Delivering before assigning hands the buffered info to the new listener exactly once and
        // then clears it; passing null leaves the info buffered.
        if (info != null && listener != null) {
            listener.onExpired(info);
            this.pendingInfo = null;
        }
        this.listener = listener;
    }

    @Override
    public final void onExpired(AdapterExpirationInfo info) {
        AdapterExpirationListener listener = this.listener;
        if (listener == null) {
            // A second expiration that arrives before any listener is set replaces the first.
            pendingInfo = info;
        } else {
            listener.onExpired(info);
        }
    }
}
