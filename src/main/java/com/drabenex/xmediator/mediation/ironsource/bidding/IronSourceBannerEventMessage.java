/*
 * Builds a banner event message on demand from a BannerAdView's ad info. Code 0 gives shown, 1
 * gives loaded, and any other code gives clicked.
 */
package com.drabenex.xmediator.mediation.ironsource.bidding;

import com.unity3d.ironsourceads.banner.BannerAdView;

import kotlin.jvm.functions.Function0;

public final class IronSourceBannerEventMessage implements Function0 {
    public final int type;
    public final BannerAdView view;

    public IronSourceBannerEventMessage(BannerAdView bannerAdView, int type) {
        this.type = type;
        this.view = bannerAdView;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                // getAdInfo is called only when invoke runs, so the view must be non-null then,
                // and the text reflects its info at that moment.
                return "onBannerAdShown: " + this.view.getAdInfo();
            case 1:
                return "onBannerAdLoaded: " + this.view.getAdInfo();
            default:
                return "onBannerAdClicked: " + this.view.getAdInfo();
        }
    }
}
