/*
 * Builds AppLovin initialization log text about ad units only when it is needed, reading the
 * values from AppLovinInitParams.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import kotlin.jvm.functions.Function0;

public final class InitLogSupplier implements Function0 {
  public final int kind;
  public final AppLovinInitParams mediator;

  public InitLogSupplier(AppLovinInitParams mediator, int kind) {
    this.kind = kind;
    this.mediator = mediator;
  }

  @Override
  public final Object invoke() {
    // Kind 0 prints disableB2BAdUnitsString, and any other kind prints initializationAdUnits. Both
    // are concatenated as they are, so a null value prints as "null".
    switch (kind) {
      case 0:
        AppLovinInitializer.INSTANCE.getClass();
        return "Disabling B2B ad units: " + mediator.disableB2BAdUnitsString;
      default:
        AppLovinInitializer.INSTANCE.getClass();
        return "Init ad units: " + mediator.initializationAdUnits;
    }
  }
}
