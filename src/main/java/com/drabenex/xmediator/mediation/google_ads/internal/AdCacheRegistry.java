/*
 * Process-wide singleton owning one PlacementAdCache, created eagerly at class initialization.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

public final class AdCacheRegistry {
    public final PlacementAdCache registry = new PlacementAdCache();
    public static final AdCacheRegistry instance = new AdCacheRegistry();
}
