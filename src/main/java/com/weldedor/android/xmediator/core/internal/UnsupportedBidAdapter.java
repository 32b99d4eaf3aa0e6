/*
 * Bid requester that ignores all four of its arguments and at once returns an Either.Error holding
 * AdapterLoadError.UnsupportedType, without suspending or touching the network, slot or consent
 * data.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration;
import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork;

public final class UnsupportedBidAdapter implements BidRequester {
    @Override
    public final Object invoke(ClientBidderNetwork clientBidderNetwork, BidSlot bidSlot, ConsentConfiguration consentConfiguration, BidRequestContinuation bidRequestContinuation) {
        return new Either.Error(AdapterLoadError.UnsupportedType.INSTANCE);
    }
}
