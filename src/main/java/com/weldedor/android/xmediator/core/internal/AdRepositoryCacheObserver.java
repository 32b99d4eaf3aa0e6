/*
 * Watches an ad cache and turns the first ad added into a promise for its placement type, which
 * goes to onUpdate. onAdded logs, reports the ad source to the stats listener and removes itself
 * from the cache, so later additions do not reach it. It then looks up the added ad in a snapshot
 * of the cache and wraps it in an interstitial, rewarded or app-open promise. The field named
 * cache holds the promise factory and describeCacheHit holds the cache, the reverse of the
 * constructor's parameter names.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;

public final class AdRepositoryCacheObserver implements AdLifecycleListener {
    public final AdCloseController adRepository;
    public final AdCache describeCacheHit;
    public final CallbackPromiseFactory cache;
    public final Function1 onNewAd;
    public final PlacementListener stats;
    public final Function1 onUpdate;

    public AdRepositoryCacheObserver(AdCloseController adRepository, AdCache cache, CallbackPromiseFactory promiseFactory, Function1 onNewAd, PlacementListener stats, Function1 onUpdate) {
        this.adRepository = adRepository;
        this.describeCacheHit = cache;
        this.cache = promiseFactory;
        this.onNewAd = onNewAd;
        this.stats = stats;
        this.onUpdate = onUpdate;
    }

    public static final String cacheHitMessage(AdUnitId adUnitId) {
        return "onAdded: cache hit with " + adUnitId;
    }

    @Override
    public void onAdded(AdUnitId adUnitId) {
        String logTag = "";
        AdRepoLog.logDebug(logTag, new ValueArgSupplier(adUnitId, 4));
        this.stats.onEvent(this.adRepository.adSource);
        // Remove this observer from the cache
        ((DefaultAdCache) this.describeCacheHit).removeObserver(this);
        Function1 onUpdate = this.onUpdate;
        CallbackPromiseFactory cache = this.cache;
        Function1 onNewAd = this.onNewAd;
        // The placement type picks the promise type; only the rewarded promise also gets onNewAd.
        AdSpotType placement = cache.placement;
        Object promise;
        // Build the promise type that matches the placement type
        if (placement instanceof InterstitialSpot) {
            AdCache adCache = cache.adCache;
            // The ad is looked up in a snapshot taken after this observer was removed from the
            // cache.
            promise = new InterstitialAdPromise(adCache, CallbackPromiseFactory.lookup(((DefaultAdCache) adCache).snapshot(), adUnitId).ad, cache.listener);
        } else if (placement instanceof RewardedSpot) {
            AdCache adCache = cache.adCache;
            promise = new RewardedAdPromise(adCache, CallbackPromiseFactory.lookup(((DefaultAdCache) adCache).snapshot(), adUnitId).ad, onNewAd, cache.listener);
        } else {
            if (!(placement instanceof AppOpenSpot)) {
                // Any other placement type throws NoWhenBranchMatchedException, so a new spot type
                // needs its own branch here.
                throw new NoWhenBranchMatchedException();
            }
            AdCache adCache = cache.adCache;
            promise = new AppOpenAdPromise(adCache, CallbackPromiseFactory.lookup(((DefaultAdCache) adCache).snapshot(), adUnitId).ad, cache.listener);
        }
        // onUpdate gets the promise as a plain Object, whatever its placement type.
        onUpdate.invoke(promise);
    }

    @Override
    public String toString() {
        return "AdRepositoryCacheObserver";
    }
}
