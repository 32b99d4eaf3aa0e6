/*
 * Builds an interstitial wrapper's log text only when the logger asks for it. The text is the
 * wrapper's describe() output plus a fixed suffix chosen by kind.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import kotlin.jvm.functions.Function0;

public final class AdStateLogSupplier implements Function0 {
  public final int kind;
  public final ApplovinInterstitialWrapper adapter;

  public AdStateLogSupplier(ApplovinInterstitialWrapper adapter, int kind) {
    this.kind = kind;
    this.adapter = adapter;
  }

  @Override
  public final Object invoke() {
    // Kinds 0 to 3 give the hidden, clicked, displayed and rejected-load texts. Any other value,
    // including a negative one, gives the auto-retry text.
    switch (kind) {
      case 0:
        ApplovinInterstitialWrapper.registry.getClass();
        return adapter.describe().concat(" onAdHidden");
      case 1:
        ApplovinInterstitialWrapper.registry.getClass();
        return adapter.describe().concat(" onAdClicked");
      case 2:
        ApplovinInterstitialWrapper.registry.getClass();
        return adapter.describe().concat(" onAdDisplayed");
      case 3:
        ApplovinInterstitialWrapper.registry.getClass();
        return adapter.describe().concat(" - already loading, rejecting load");
      default:
        ApplovinInterstitialWrapper.registry.getClass();
        return adapter.describe().concat(" - Disabling auto retry");
    }
  }
}
