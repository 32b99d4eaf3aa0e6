/*
 * Requests a banner bid from a client bidder network. The bid slot, the consent configuration and
 * a BannerSize converted from the stored Banner.Size go into a BannerBidderConfiguration. That
 * configuration and the continuation are passed to the network's banner adapter creation, and its
 * return value is passed back unchanged.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.Banner;
import com.drabenex.xmediator.core.domain.banner.BannerSize;
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration;
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot;
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork;
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration;

public final class BannerBidderFactory implements BidRequester {

    /**
     * Fixed at construction and reused for every bid request.
     */
    public final Banner.Size size;

    public BannerBidderFactory(final Banner.Size size) {
        this.size = size;
    }

    @Override
    public final Object requestBid(
            final ClientBidderNetwork network,
            final BidSlot bidSlot,
            final ConsentConfiguration consentConfig,
            final BidRequestContinuation continuation
    ) {
        return network.createBannerBidderAdapter(new BannerBidderConfiguration(bidSlot, consentConfig, BannerSize.Companion.from(size)), continuation);
    }
}
