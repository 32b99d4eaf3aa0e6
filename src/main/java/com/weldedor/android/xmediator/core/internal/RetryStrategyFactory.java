/*
 * Builds an AdPlacementProvider for a request, bound to this factory's cache, spot type and timer.
 * Each provider gets its own delay supplier, built from the request's pricing, wrapped together
 * with the timer in a ResettableWrapper.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.XMediatorToggles;

public final class RetryStrategyFactory {
    public final AdCache cache;
    public final AdSpotType spotType;
    public final PromiseTimer timer;

    public RetryStrategyFactory(AdCache adCache, AdSpotType adSpotType, PromiseTimer promiseTimer) {
        adSpotType.getClass();
        this.cache = adCache;
        this.spotType = adSpotType;
        this.timer = promiseTimer;
    }

    public final AdPlacementProvider createRetryStrategy(AdRequestConfig request) {
        AdCache cache = this.cache;
        AdSpotType spotType = this.spotType;
        RetryTimeSupplier delaySupplier;
        
        // The toggle is read on every call. A change affects providers created afterwards, but not
        // ones that already exist.
        if (XMediatorToggles.INSTANCE.getRetryTimeSupplierSingleIncrementEnabled$com_weldedor_android_xmediator_core()) {
            delaySupplier = new SingleIncrementRetryTimeSupplier(request.pricing);
        } else {
            delaySupplier = new StandardRetryTimeSupplier(request.pricing);
        }
        
        return new AdPlacementProvider(request, cache, spotType, new ResettableWrapper(delaySupplier, this.timer));
    }
}
