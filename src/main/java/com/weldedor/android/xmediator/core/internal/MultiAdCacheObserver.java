/*
 * Watches several ad caches and, on the first addition after which the repository holds a usable
 * ad, builds a promise for it and hands that promise to onReady once. Each onAdded takes a fresh
 * snapshot of every adapter cache in the repository, keeps the types that have at least one
 * instance, and picks the repository's own type or else the first type of the cache rule. The
 * completed flag is shared by racing calls: only the call that flips it builds the promise,
 * detaches this observer from every source cache and then calls onReady. The added instance passed
 * in is not itself examined.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

public final class MultiAdCacheObserver implements AdLifecycleListener {
    public final FullscreenAdRepository cache;
    /**
     * Set to true once, by the call that resolves an ad; later calls return without work.
     */
    public final AtomicBoolean completed;
    public final PlacementListener adListener;
    public final Function1 onReady;
    /**
     * The caches this observer is registered with; all of them drop it on resolution.
     */
    public final LinkedHashMap sources;

    public MultiAdCacheObserver(FullscreenAdRepository fullscreenAdRepository, LinkedHashMap linkedHashMap, PlacementListener placementListener, Function1 function1) {
        this.cache = fullscreenAdRepository;
        this.sources = linkedHashMap;
        this.adListener = placementListener;
        this.onReady = function1;
        this.completed = new AtomicBoolean(false);
    }

    @Override
    public final String toString() {
        return "MultiAdCacheObserver";
    }

    @Override
    public final void onAdded(PlacementInstanceSummary placementInstanceSummary) {
        // Quick exit only; the compareAndSet below is what rules out a second resolution.
        if (this.completed.get()) {
            return;
        }

        FullscreenAdRepository cacheStorage = this.cache;
        LinkedHashMap instancesByType = new LinkedHashMap(MapsKt.mapCapacity(cacheStorage.adapters.size()));
        Iterator iterator = cacheStorage.adapters.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Object key = entry.getKey();
            AdCache adCache = (AdCache) entry.getValue();

            // Assumes every cache in the repository is an InstanceCache2; any other AdCache would
            // fail this cast.
            List all = ((InstanceCache2) adCache).getAll();
            instancesByType.put(key, all);
        }
        // Empty lists are dropped, so both the preferred lookup and the cache rule see only types
        // that hold an ad.
        LinkedHashMap availableByType = new LinkedHashMap();
        for (Map.Entry entry2 : (Set<Map.Entry>) instancesByType.entrySet()) {
            if (!((List) entry2.getValue()).isEmpty()) {
                availableByType.put(entry2.getKey(), entry2.getValue());
            }
        }

        // Prefer the repository's own ad type; otherwise fall back to the first type of the cache rule.
        ResolvedAd2 resolvedAd = null;
        List preferred = (List) availableByType.get((Object) cacheStorage.tag);
        PlacementInstanceSummary preferredInstance;
        if (preferred != null) {
            preferredInstance = (PlacementInstanceSummary) CollectionsKt.firstOrNull(preferred);
        } else {
            preferredInstance = null;
        }

        if (preferredInstance != null) {
            resolvedAd = new ResolvedAd2(cacheStorage.tag, preferredInstance);
        } else {
            CacheRule cacheRule = cacheStorage.sharedLock.evaluate(cacheStorage.adapterList, null, availableByType);
            if (cacheRule != null) {
                // Only the first type in the rule's order is tried: if it has no available ad,
                // nothing resolves on this call even when a later type has one.
                AdSpotType fallbackType = (AdSpotType) CollectionsKt.firstOrNull(cacheRule.order);
                if (fallbackType != null) {
                    List fallbackInstances = (List) availableByType.get(fallbackType);
                    if (fallbackInstances != null) {
                        PlacementInstanceSummary fallbackInstance = (PlacementInstanceSummary) CollectionsKt.firstOrNull(fallbackInstances);
                        if (fallbackInstance != null) {
                            resolvedAd = new ResolvedAd2(fallbackType, fallbackInstance);
                        }
                    }
                }
            }
        }

        // Resolution needs both a chosen ad and winning the flag; a call that loses the race drops
        // its choice.
        if (resolvedAd != null && this.completed.compareAndSet(false, true)) {
            BetterAdObserver2 promise = this.cache.callbackHandler.createPromise(resolvedAd.information, this.cache.adapterList, resolvedAd.adCacheType, new OnAdCacheResolvedReference(this.adListener));
            Iterator sourceIterator = this.sources.values().iterator();
            while (sourceIterator.hasNext()) {
                AdCache cacheStorageInstance = (AdCache) sourceIterator.next();
                ((InstanceCache2) cacheStorageInstance).removeObserver(this);
            }
            // onReady runs only after every source cache has dropped this observer.
            this.onReady.invoke(promise);
        }
    }
}
