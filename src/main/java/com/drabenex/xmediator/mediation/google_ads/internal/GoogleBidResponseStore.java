/*
 * Single shared INSTANCE holding its own PlacementCache of BidderAdapterResponse values, distinct
 * from the cache in BidResponseRegistry.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse;

import org.jetbrains.annotations.NotNull;

public final class GoogleBidResponseStore {
    
    @NotNull
    public static final GoogleBidResponseStore INSTANCE = new GoogleBidResponseStore();
    
    public final PlacementCache<BidderAdapterResponse> bidResponses = new PlacementCache<>();
}
