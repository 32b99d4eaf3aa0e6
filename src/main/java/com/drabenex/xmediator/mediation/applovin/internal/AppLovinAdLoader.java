/*
 * Links a rewarded adapter host to the load flow. The constructor installs a kind 0
 * AdLoadCallback2 as host.callbacks. invoke hands a kind 1 AdLoadCallback2 and the continuation to
 * WrapCallbackKt.wrapCallback to start a load. ad holds the latest bid.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.drabenex.xmediator.core.domain.fullscreen.MediationCallbackDispatcher;
import com.drabenex.xmediator.core.utils.WrapCallbackKt;

public final class AppLovinAdLoader implements AdapterCallback {
    public MaxBidSuccess ad;
    public MediationCallbackDispatcher listener;
    public final AppLovinRewardedAdapter2 host;

    public AppLovinAdLoader(AppLovinRewardedAdapter2 host) {
        this.host = host;
        // Registering here makes the host deliver loads to this loader from construction onward,
        // replacing any callbacks set earlier.
        host.callbacks = new AdLoadCallback2(this, 0);
    }

    @Override
    public final Object invoke(GetBidsContinuation continuation) {
        return WrapCallbackKt.wrapCallback(new AdLoadCallback2(this, 1), continuation);
    }
}
