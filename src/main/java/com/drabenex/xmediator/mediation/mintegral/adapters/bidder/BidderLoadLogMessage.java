/*
 * Returns a load text for one of four custom adapters chosen by kind, built from the captured
 * MintegralLoadParams at invoke time.
 */
package com.drabenex.xmediator.mediation.mintegral.adapters.bidder;

import com.drabenex.xmediator.mediation.mintegral.MintegralLoadParams;

import kotlin.jvm.functions.Function0;

public final class BidderLoadLogMessage implements Function0 {
    // Selects which message invoke() builds.
    public final int kind;
    public final MintegralLoadParams loadParams;

    public BidderLoadLogMessage(MintegralLoadParams mintegralLoadParams, int i) {
        this.kind = i;
        this.loadParams = mintegralLoadParams;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 and 2 print only unitId and so need a non-null loadParams. Kind 1 and every
        // unlisted value print the whole params object, which concatenation renders as null if it
        // is absent.
        switch (this.kind) {
            case 0:
                return "InterstitialBidderCustomAdapter#load unitId: " + this.loadParams.unitId;
            case 1:
                return "RewardedBidderCustomAdapter#load: " + this.loadParams;
            case 2:
                return "InterstitialMediationCustomAdapter#load unitId: " + this.loadParams.unitId;
            default:
                return "RewardedMediationCustomAdapter#load: " + this.loadParams;
        }
    }
}
