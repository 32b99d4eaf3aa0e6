/*
 * Wraps a PrebidBidder and a Partner2 as a no-argument function whose result depends on
 * $r8$classId. Id 0 calls PrebidBidder.describeStart and any other id calls
 * PrebidBidder.describeRequest, both with the two stored values.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final /* synthetic */ class DelegatingSupplier implements Function0 {
    public final /* synthetic */ int $r8$classId;
    public final PrebidBidder other;
    public final Partner2 originator;

    public DelegatingSupplier(PrebidBidder prebidBidder, Partner2 waterfallPartnerEntity, int i) {
        this.$r8$classId = i;
        this.other = prebidBidder;
        this.originator = waterfallPartnerEntity;
    }

    @Override
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0:
                return PrebidBidder.describeStart(this.other, this.originator);
            default:
                return PrebidBidder.describeRequest(this.other, this.originator);
        }
    }
}
