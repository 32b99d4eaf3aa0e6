/*
 * Builds banner log text only when the logger invokes it, picking the message by kind. Kind 0
 * gives the load message and any other value gives the destroy message; both end with the
 * adapter's zone id.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import kotlin.jvm.functions.Function0;

/**
 * Lazy log messages for banner load and destroy.
 */
public final class BannerLogSupplier implements Function0 {
    public final int kind;
    public final AppLovinBannerAdapter2 adapter;

    public BannerLogSupplier(AppLovinBannerAdapter2 adapter, int i) {
        this.kind = i;
        this.adapter = adapter;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                {
                    AppLovinBannerAdapter2 adapter = this.adapter;
                    adapter.getClass();
                    // A zone id of "z1" gives "Banner onLoaded zoneId: z1". A null zone id makes
                    // concat throw.
                    return "Banner onLoaded zoneId: ".concat(adapter.params.zoneId);
                }
            default:
                {
                    AppLovinBannerAdapter2 adapter = this.adapter;
                    adapter.getClass();
                    return "Banner onDestroy zoneId: ".concat(adapter.params.zoneId);
                }
        }
    }
}
