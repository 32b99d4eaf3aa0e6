/*
 * Bid requester that asks a client bidder network for an interstitial bidder adapter. It builds a
 * BidderConfiguration from the bid slot and consent settings, passes the continuation along, and
 * returns whatever the network returns unchanged.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration;
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot;
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork;
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration;

public final class InterstitialBidderFactory implements BidRequester {
    @Override
    public final Object requestBid(ClientBidderNetwork clientBidderNetwork, BidSlot bidSlot, ConsentConfiguration consentConfiguration, BidRequestContinuation bidRequestContinuation) {
        return clientBidderNetwork.createInterstitialBidderAdapter(new BidderConfiguration(bidSlot, consentConfiguration), bidRequestContinuation);
    }
}
