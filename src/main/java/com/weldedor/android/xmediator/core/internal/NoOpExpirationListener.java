/*
 * Shared do-nothing ExpirationListener2. It ignores every expiration except for rejecting a null
 * result.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationInfo;

public final class NoOpExpirationListener implements ExpirationListener2 {
    public static final NoOpExpirationListener INSTANCE = new NoOpExpirationListener();

    @Override
    public final void onAdapterExpired(InternalLoadResult internalLoadResult, AdapterExpirationInfo adapterExpirationInfo) {
        // A null result throws NullPointerException; the expiration info is never read.
        internalLoadResult.getClass();
    }
}
