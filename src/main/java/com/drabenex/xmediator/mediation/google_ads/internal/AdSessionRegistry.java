package com.drabenex.xmediator.mediation.google_ads.internal;

public final class AdSessionRegistry {
    /**
     * Process-wide singleton with its own PlacementAdCache, created when the class loads.
     */
    public final PlacementAdCache registry = new PlacementAdCache();
    public static final AdSessionRegistry instance = new AdSessionRegistry();
}
