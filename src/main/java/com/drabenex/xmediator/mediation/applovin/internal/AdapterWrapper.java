/*
 * Adapter callback for an AppLovinBannerAdapter3 source that also stores the latest bid result.
 * When applied to a GetBidsContinuation, it wraps that continuation with a
 * MediationCallbackDispatcher built over this object.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.drabenex.xmediator.core.domain.fullscreen.MediationCallbackDispatcher;
import com.drabenex.xmediator.core.utils.WrapCallbackKt;

public final class AdapterWrapper implements AdapterCallback {
    /**
     * Written by RewardedContinuationLoadCallback when a load converts successfully, and null
     * until then.
     */
    public MaxBidSuccess result;

    public final AppLovinBannerAdapter3 source;

    public AdapterWrapper(AppLovinBannerAdapter3 appLovinBannerAdapter3) {
        this.source = appLovinBannerAdapter3;
    }

    @Override
    public final Object apply(GetBidsContinuation getBidsContinuation) {
        return WrapCallbackKt.wrapCallback(new MediationCallbackDispatcher(this, 2), getBidsContinuation);
    }
}
