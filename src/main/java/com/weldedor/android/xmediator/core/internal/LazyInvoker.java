/*
 * Calls one of five InstanceCache2 description methods only when invoked. The call is bound to a
 * cache entry and its cache, so the text is built only when someone asks for it.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class LazyInvoker implements Function0 {
    public final int kind;
    public final CacheEntry argument;
    public final InstanceCache2 owner;

    public LazyInvoker(CacheEntry factory, InstanceCache2 cache, int kind) {
        this.kind = kind;
        this.argument = factory;
        this.owner = cache;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 3 map to exists, observers added, expired instance and pop size, and any
        // other kind gives popped best. Only kind 1 passes the cache before the entry.
        switch (this.kind) {
            case 0:
                return InstanceCache2.describeExists(this.argument, this.owner);
            case 1:
                return InstanceCache2.describeObserversAdded(this.owner, this.argument);
            case 2:
                return InstanceCache2.describeExpiredInstance(this.argument, this.owner);
            case 3:
                return InstanceCache2.describePopSize(this.argument, this.owner);
            default:
                return InstanceCache2.describePoppedBest(this.argument, this.owner);
        }
    }

    /**
     * Shortcut constructor that always builds a kind 1 invoker, the observers-added description.
     */
    public LazyInvoker(InstanceCache2 instanceCache2, CacheEntry cacheEntry) {
        this.kind = 1;
        this.owner = instanceCache2;
        this.argument = cacheEntry;
    }
}
