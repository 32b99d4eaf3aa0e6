/*
 * Defers one of five response-cache log messages about a placement cache key until invoke runs.
 * The kind picks the message, covering TTL removal, saving, a miss and a cached response; any
 * value of 4 or more gives the cache-empty message.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class ResponseCacheMessageSupplier implements Function0 {
    // Selects which message is built on invoke
    public final int kind;
    public final PlacementCacheKey source;

    public ResponseCacheMessageSupplier(PlacementCacheKey placementCacheKey, int i) {
        this.kind = i;
        this.source = placementCacheKey;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ResponseCache.removingTtlMessage(this.source);
            case 1:
                return ResponseCache.savingResponseMessage(this.source);
            case 2:
                return ResponseCache.cacheMissMessage(this.source);
            case 3:
                return ResponseCache.cachedResponseMessage(this.source);
            default:
                return ResponseCache.cacheEmptyMessage(this.source);
        }
    }
}
