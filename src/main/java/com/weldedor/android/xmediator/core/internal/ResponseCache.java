/*
 * Caches one waterfall configuration per placement, gated by a per-placement TTL held in a
 * separate map. saveTtl must run before saveResponse, because responses are stored only for
 * placements that have a TTL, and loadResponse treats a missing TTL as no cache. Entries are
 * stamped with the Tracker clock when saved and are dropped on read once their age reaches the
 * TTL. Both maps are concurrent, but each method touches them in separate steps.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.util.concurrent.ConcurrentHashMap;

public final class ResponseCache implements EmptyMarker, SdkMarker {
    public final Clock clock;
    public final ConcurrentHashMap<PlacementCacheKey, CachedWaterfallResponse> responses;
    public final ConcurrentHashMap<PlacementCacheKey, Long> ttls;

    public ResponseCache() {
        this.clock = new Tracker();
        this.responses = new ConcurrentHashMap<>();
        this.ttls = new ConcurrentHashMap<>();
    }

    public static final String cacheEmptyMessage(PlacementCacheKey placementKey) {
        return "Cache empty for placement " + placementKey;
    }

    public static final String noCachedResponseMessage(PlacementCacheKey placementKey) {
        return "Cache empty for placement " + placementKey;
    }

    public static final String returningCachedResponseMessage(PlacementCacheKey placementKey) {
        return "Returning cached response for placement " + placementKey;
    }

    public static final String removingCacheMessage(PlacementCacheKey placementKey) {
        return "Removing cache for placement " + placementKey + " because ttl is null";
    }

    public static final String savingResponseMessage(PlacementCacheKey placementKey) {
        return "Saving response for placement " + placementKey;
    }

    public final void saveTtl(PlacementCacheKey placementKey, Long ttl) {
        // A new TTL replaces the old one without touching a saved response, so that response's age
        // still counts from when it was saved.
        if (ttl != null) {
            XMediatorLogger.INSTANCE.debug_brL6HTI(CacheTag.TAG, new LogMessageSupplier(1, ttl, placementKey));
            this.ttls.put(placementKey, ttl);
        } else if (this.ttls.containsKey(placementKey)) {
            // A null ttl disables caching for the placement
            XMediatorLogger.INSTANCE.debug_brL6HTI(CacheTag.TAG, new PlacementLogMessage(placementKey, 0));
            // Drops the response and the TTL together. A null TTL for a placement that has none
            // does nothing at all.
            this.responses.remove(placementKey);
            this.ttls.remove(placementKey);
        }
    }

    public static final String clearingCacheMessage() {
        return "Clearing cache repository";
    }

    public static final String savingTtlMessage(Long ttl, PlacementCacheKey placementKey) {
        return "Saving ttl " + ttl + " for placement " + placementKey;
    }

    public final void saveResponse(PlacementCacheKey placementKey, ConfigurationDto waterfall) {
        // With no TTL recorded, the response is discarded without a log line.
        if (((Long) this.ttls.get(placementKey)) != null) {
            XMediatorLogger.INSTANCE.debug_brL6HTI(CacheTag.TAG, new PlacementLogMessage(placementKey, 1));
            // Stamped with the same Tracker clock that loadResponse reads, so the two readings are
            // directly comparable.
            this.responses.put(placementKey, new CachedWaterfallResponse(waterfall, this.clock.now()));
        }
    }

    public final ConfigurationDto loadResponse(PlacementCacheKey placementKey) {
        Long ttl = (Long) this.ttls.get(placementKey);
        if (ttl != null) {
            long ttlMs = ttl.longValue();
            CachedWaterfallResponse cached = (CachedWaterfallResponse) this.responses.get(placementKey);
            if (cached == null) {
                XMediatorLogger.INSTANCE.debug_brL6HTI(CacheTag.TAG, new PlacementLogMessage(placementKey, 2));
                return null;
            }
            long age = this.clock.now() - cached.timestamp;
            // Expiry is inclusive. For example, with a TTL of 30,000 and a save at 1,000, a read
            // at 30,999 has age 29,999 and is served, while a read at 31,000 has age 30,000 and
            // misses.
            if (age >= ttlMs) {
                XMediatorLogger.INSTANCE.debug_brL6HTI(CacheTag.TAG, () -> cacheExpiredMessage(placementKey, age, ttlMs));
                // Only the response is removed; the TTL stays, so the next saveResponse for this
                // placement is cached again.
                this.responses.remove(placementKey);
                return null;
            }
            XMediatorLogger.INSTANCE.debug_brL6HTI(CacheTag.TAG, new PlacementLogMessage(placementKey, 3));
            return cached.waterfall;
        }
        XMediatorLogger.INSTANCE.debug_brL6HTI(CacheTag.TAG, new PlacementLogMessage(placementKey, 4));
        return null;
    }

    public static final String cacheExpiredMessage(PlacementCacheKey placementKey, long age, long ttlMs) {
        return com.applovin.impl.a9_2.m(ttlMs, " >= ",
                new StringBuilder("Cache expired for placement ").append(placementKey).append(' ').append(age));
    }

    /**
     * Clears the TTLs too, so each placement needs saveTtl again before anything is cached.
     */
    public final void clear() {
        XMediatorLogger.INSTANCE.debug_brL6HTI(CacheTag.TAG, new FactoryInvoker(6));
        this.responses.clear();
        this.ttls.clear();
    }
}
