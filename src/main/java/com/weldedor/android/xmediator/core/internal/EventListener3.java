/*
 * Callback that receives one cache entry per event.
 */
package com.weldedor.android.xmediator.core.internal;

public interface EventListener3 {
    void onEvent(CacheEntry cacheEntry);
}
