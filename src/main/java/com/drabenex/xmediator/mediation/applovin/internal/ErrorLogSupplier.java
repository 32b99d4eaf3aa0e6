/*
 * Builds interstitial failure log text only when it is needed, joining the wrapper's description
 * with MaxAdHelper's rendering of the MaxError.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxError;

import kotlin.jvm.functions.Function0;

public final class ErrorLogSupplier implements Function0 {
  public final int kind;
  public final ApplovinInterstitialWrapper adapter;
  public final MaxError error;

  public ErrorLogSupplier(ApplovinInterstitialWrapper adapter, MaxError error, int kind) {
    this.kind = kind;
    this.adapter = adapter;
    this.error = error;
  }

  @Override
  public final Object invoke() {
    // Kind 0 reports a display failure; every other kind, not just 1, reports a load failure.
    switch (kind) {
      case 0:
        ApplovinInterstitialWrapper.registry.getClass();
        return adapter.describe() + " onAdDisplayFailed with error: " + MaxAdHelper.errorToString(error);
      default:
        ApplovinInterstitialWrapper.registry.getClass();
        return adapter.describe() + " onAdLoadFailed with error: " + MaxAdHelper.errorToString(error);
    }
  }
}
