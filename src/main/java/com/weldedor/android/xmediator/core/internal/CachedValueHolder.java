/*
 * A single-slot, in-memory store for one CdnFallbackConfigCacheEntry. fetch returns whatever was
 * stored last, and fetchWith replaces it; neither method suspends or uses its continuation.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.Unit;

public final class CachedValueHolder implements SuspendDataSource {
    /**
     * This is volatile so that a value stored on one thread is seen by fetch on another; it stays
     * null until the first fetchWith.
     */
    public volatile CdnFallbackConfigCacheEntry value;

    public CachedValueHolder() {}

    @Override
    public final Object fetch(coroutines.Continuation2 continuation2) {
        return this.value;
    }

    @Override
    public final Object fetchWith(CdnFallbackConfigCacheEntry cdnFallbackConfigCacheEntry, coroutines.Continuation2 continuation2) {
        this.value = cdnFallbackConfigCacheEntry;

        return Unit.INSTANCE;
    }
}
