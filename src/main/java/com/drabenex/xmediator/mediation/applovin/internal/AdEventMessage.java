/*
 * Lazily builds log text for a MAX ad event in the banner adapter. The text starts with the
 * adapter's bid description and ends with the ad's details from MaxAdHelper.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxAd;

import kotlin.jvm.functions.Function0;

public final class AdEventMessage implements Function0 {

    public final AppLovinBannerAdapter3 context;

    public final MaxAd ad;

    public final int kind;

    public AdEventMessage(AppLovinBannerAdapter3 appLovinBannerAdapter3, MaxAd maxAd, int i) {
        this.kind = i;
        this.context = appLovinBannerAdapter3;
        this.ad = maxAd;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kind 0 is an ad that loaded but was judged invalid, 1 is a normal load, and any other
        // value is a revenue callback; only kind 0 adds the waterfall.
        switch (this.kind) {
            case 0:
                return this.context.describeBid() + " - onAdLoaded but ad is invalid. AdUnitId " + this.context.bidId + " - Waterfall " + this.ad.getWaterfall() + " - Ad Info " + MaxAdHelper.adToString(this.ad);
            case 1:
                return this.context.describeBid() + " - Loaded  with bidInfo: " + MaxAdHelper.adToString(this.ad);
            default:
                return this.context.describeBid() + " - onAdRevenuePaid  with bidInfo: " + MaxAdHelper.adToString(this.ad);
        }
    }
}
