/*
 * Defers building one of five messages about an ad unit id until invoke is called. The kind
 * chooses the builder: 0 to 3 select a specific message, and any larger value falls through to the
 * cache-hit description.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class AdUnitIdMessageSupplier implements Function0 {
    // Selects which message is built on invoke
    public final int kind;
    public final AdUnitId source;

    public AdUnitIdMessageSupplier(AdUnitId adUnitId, int i) {
        this.kind = i;
        this.source = adUnitId;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return AdPromiseFactory.callbackValueMessage(this.source);
            case 1:
                return CallbackPromiseFactory.bestInstanceCacheMessage(this.source);
            case 2:
                return CallbackPromiseFactory.callbackValueMessage(this.source);
            case 3:
                return AdCacheAccessor.describeBest(this.source);
            default:
                return AdRepositoryCacheObserver.describeCacheHit(this.source);
        }
    }
}
