/*
 * Single shared INSTANCE holding a PlacementCache of BidderAdapterResponse values;
 * GoogleBidResponseStore holds its own cache of the same type, so entries put in one are not seen
 * in the other.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse;

import org.jetbrains.annotations.NotNull;

public final class BidResponseRegistry {
    
    @NotNull
    public static final BidResponseRegistry INSTANCE = new BidResponseRegistry();
    
    public final PlacementCache<BidderAdapterResponse> bidResponses = new PlacementCache<>();
}
