/*
 * Builds interstitial log text only when it is needed, combining the wrapper's description,
 * MaxAdHelper's rendering of the MaxAd and sometimes the waterfall.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxAd;

import kotlin.jvm.functions.Function0;

public final class InterstitialLogSupplier implements Function0 {
  public final int kind;
  public final ApplovinInterstitialWrapper adapter;
  public final MaxAd ad;

  public InterstitialLogSupplier(ApplovinInterstitialWrapper adapter, MaxAd ad, int kind) {
    this.kind = kind;
    this.adapter = adapter;
    this.ad = ad;
  }

  @Override
  public final Object invoke() {
    // Kind 0 is revenue paid, and kind 1 is an invalid loaded ad, which also includes the
    // wrapper's bidId and the waterfall. Any other kind gives the plain loaded text.
    switch (kind) {
      case 0:
        ApplovinInterstitialWrapper.registry.getClass();
        return adapter.describe() + " - onAdRevenuePaid  with bidInfo: " + MaxAdHelper.adToString(ad);
      case 1:
        ApplovinInterstitialWrapper.registry.getClass();
        return adapter.describe() + " - onAdLoaded but ad is invalid. AdUnitId " + adapter.bidId + " - Waterfall " + ad.getWaterfall() + " - Ad Info " + MaxAdHelper.adToString(ad);
      default:
        ApplovinInterstitialWrapper.registry.getClass();
        return adapter.describe() + " - Loaded  with bidInfo: " + MaxAdHelper.adToString(ad);
    }
  }
}
