/*
 * Builds "Load: " followed by the ad's waterfall only when it is needed.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxAd;

import kotlin.jvm.functions.Function0;

public final class LoadWaterfallLogSupplier implements Function0 {
  public final int kind;
  public final MaxAd ad;

  public LoadWaterfallLogSupplier(MaxAd ad, int kind) {
    this.kind = kind;
    this.ad = ad;
  }

  @Override
  public final Object invoke() {
    // All four branches build the same string, so kind never changes the output.
    switch (kind) {
      case 0:
        return "Load: " + ad.getWaterfall();
      case 1:
        return "Load: " + ad.getWaterfall();
      case 2:
        return "Load: " + ad.getWaterfall();
      default:
        return "Load: " + ad.getWaterfall();
    }
  }
}
