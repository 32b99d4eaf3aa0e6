/*
 * Builds, on invoke, a log line for a banner load failure (kind 0, IronSourceError payload) or for
 * a loaded banner (any other kind, BannerAdView payload).
 */
package com.drabenex.xmediator.mediation.ironsource.bidding;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.unity3d.ironsourceads.banner.BannerAdView;

import kotlin.jvm.functions.Function0;

public final class BannerLoadLog implements Function0 {
    public final int kind;
    public final Object payload;

    public BannerLoadLog(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object obj = this.payload;
        switch (this.kind) {
            case 0:
                // The error is appended through its toString, so a null error prints as null
                // instead of throwing.
                return "onBannerAdLoadFailed: " + ((com.ironsource.mediationsdk.logger.IronSourceError) obj);
            default:
                return "onBannerAdLoaded: " + ((BannerAdView) obj).getAdInfo();
        }
    }
}
