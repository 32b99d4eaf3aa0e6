/*
 * Shared EventListener3 whose onEvent ignores every CacheEntry; it can be used where a listener is
 * required but events need no handling.
 */
package com.weldedor.android.xmediator.core.internal;

public final class NoOpImpressionListener implements EventListener3 {

    public static final NoOpImpressionListener INSTANCE = new NoOpImpressionListener();

    @Override // com.weldedor.android.xmediator.core.internal.EventListener3
    public void onEvent(CacheEntry cacheEntry) {
    }
}
