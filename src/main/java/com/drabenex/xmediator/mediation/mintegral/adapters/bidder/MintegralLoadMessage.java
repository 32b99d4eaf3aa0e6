/*
 * Builds a load-call message from the captured Mintegral load parameters when invoke runs, with
 * kind choosing an interstitial wording that shows only the unit id or a rewarded wording that
 * shows the whole parameter object.
 */
package com.drabenex.xmediator.mediation.mintegral.adapters.bidder;

import com.drabenex.xmediator.mediation.mintegral.MintegralLoadParams;

import kotlin.jvm.functions.Function0;

public final class MintegralLoadMessage implements Function0 {
    public final /* synthetic */ int kind;
    public final /* synthetic */ MintegralLoadParams params;

    public /* synthetic */ MintegralLoadMessage(MintegralLoadParams mintegralLoadParams, int kind) {
        this.kind = kind;
        this.params = mintegralLoadParams;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int kind = this.kind;
        MintegralLoadParams mintegralLoadParams = this.params;
        switch (kind) {
            case 0:
                // This branch dereferences params, so a null params object throws here, while the
                // default branch would print "null".
                return "InterstitialBidderCustomAdapter#load unitId: " + mintegralLoadParams.getUnitId();
            default:
                return "RewardedMediationCustomAdapter#load: " + mintegralLoadParams;
        }
    }
}
