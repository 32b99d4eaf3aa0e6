/*
 * Bridges a synchronous adapter load request to the interstitial wrapper host through
 * `LoadBridgeCallback` instances. The constructor installs one callback variant on the host, and
 * `load` wraps each request with another.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.drabenex.xmediator.core.domain.fullscreen.MediationCallbackDispatcher;
import com.drabenex.xmediator.core.utils.WrapCallbackKt;

public final class AppLovinLoadBridge implements AdapterSyncLoadCallback {
    public final ApplovinInterstitialWrapper host;
    public AdConfigHolder loadInfo;
    public MediationCallbackDispatcher showCallback;

    public AppLovinLoadBridge(final ApplovinInterstitialWrapper host) {
        super();
        this.host = host;
        // This replaces any expired-ad callback already set on the host, so the last bridge built
        // for a given host owns that callback.
        host.expiredAdCallback = new LoadBridgeCallback(this, 0);
    }

    @Override
    public final Object load(final AdapterSyncLoad request) {
        // A new variant-1 callback is created for each request and handed with the request to
        // `wrapCallback`, whose result is returned as is.
        return WrapCallbackKt.wrapCallback(new LoadBridgeCallback(this, 1), request);
    }
}
