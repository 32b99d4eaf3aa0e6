/*
 * Makes a banner adapter by asking the given server-bidder network for its banner server-bidder
 * adapter; it keeps no state, so one instance serves any network.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderNetwork;

public final class BannerAdapterCreator implements BannerAdapterFactory {
    @Override
    public final Object createBannerAdapter(ServerBidderNetwork serverBidderNetwork) {
        return serverBidderNetwork.createBannerServerBidderAdapter();
    }
}
