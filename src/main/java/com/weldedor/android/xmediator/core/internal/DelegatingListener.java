package com.weldedor.android.xmediator.core.internal;

/**
 * Forwards cache events to the wrapped ad cache.
 */
public final class DelegatingListener implements EventListener3 {
    public final AdCache ad;

    public DelegatingListener(AdCache ad) {
        this.ad = ad;
    }

    @Override
    public final void onEvent(CacheEntry cacheEntry) {
        ((AdCacheAccessor) this.ad).add(cacheEntry);
    }
}
