/*
 * Single shared INSTANCE holding one PlacementCache of AdViewResponse values, created eagerly when
 * the class loads.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

import org.jetbrains.annotations.NotNull;

public final class BidErrorRegistry {
    
    @NotNull
    public static final BidErrorRegistry INSTANCE = new BidErrorRegistry();
    
    public final PlacementCache<AdViewResponse> errorListeners = new PlacementCache<>();
}
