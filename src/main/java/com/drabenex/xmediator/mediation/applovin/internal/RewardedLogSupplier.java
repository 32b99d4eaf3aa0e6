/*
 * Builds rewarded-ad log text only when it is needed, combining describeBid() with MaxAdHelper's
 * rendering of the MaxAd.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxAd;

import kotlin.jvm.functions.Function0;

public final class RewardedLogSupplier implements Function0 {
  public final int kind;
  public final AppLovinRewardedAdapter2 adapter;
  public final MaxAd ad;

  public RewardedLogSupplier(AppLovinRewardedAdapter2 adapter, MaxAd ad, int kind) {
    this.kind = kind;
    this.adapter = adapter;
    this.ad = ad;
  }

  @Override
  public final Object invoke() {
    // Kind 0 is revenue paid, and kind 1 is an invalid loaded ad, which also includes the
    // wrapper's adUnitId and the waterfall. Any other kind gives the plain loaded text.
    switch (kind) {
      case 0:
        AppLovinRewardedAdapter2.registry.getClass();
        return adapter.describeBid() + " - onAdRevenuePaid  with bidInfo: " + MaxAdHelper.adToString(ad);
      case 1:
        AppLovinRewardedAdapter2.registry.getClass();
        return adapter.describeBid() + " - Loaded but ad is invalid. AdUnitId " + adapter.adUnitId + " - Waterfall " + ad.getWaterfall() + " - Ad Info " + MaxAdHelper.adToString(ad);
      default:
        AppLovinRewardedAdapter2.registry.getClass();
        return adapter.describeBid() + " - Loaded  with bidInfo: " + MaxAdHelper.adToString(ad);
    }
  }
}
