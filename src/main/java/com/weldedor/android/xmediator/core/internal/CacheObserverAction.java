/*
 * Deferred text supplier bound to one cache and one instance: invoke with kind 0 returns
 * InstanceCache2's removal description, and any other kind its expiry description, computed at
 * call time.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class CacheObserverAction implements Function0 {
    public final int kind;
    public final InstanceCache2 cache;
    public final PlacementInstanceSummary instance;

    public CacheObserverAction(InstanceCache2 cacheStorageInstance, PlacementInstanceSummary placementInstanceSummary, int kind) {
        this.kind = kind;
        this.cache = cacheStorageInstance;
        this.instance = placementInstanceSummary;
    }

    @Override
    public final Object invoke() {
        // Only 0 is tested, so every nonzero kind, negatives included, selects the expiry text.
        switch (this.kind) {
            case 0:
                return InstanceCache2.describeRemoved(this.cache, this.instance);
            default:
                return InstanceCache2.describeExpired(this.cache, this.instance);
        }
    }
}
