/*
 * Expiration task that holds its listener only weakly, so a pending expiration does not keep the
 * listener reachable.
 */
package io.bidmachine;

import androidx.annotation.NonNull;

import expiration.ExpirationTask;

import java.lang.ref.WeakReference;

public final class WeakListenerTask extends ExpirationTask {

    public final WeakReference<ExpirationHandler.Listener> listenerRef;

    public WeakListenerTask(@NonNull ExpirationHandler.Listener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }
}
