/*
 * Defers one of two XMediatorAds calls on the stored InitSettings as a Function0: code 0 runs
 * initFinishedLog, and any other code runs startWithLog with the same settings.
 */
package com.weldedor.android.xmediator.core.api;

import com.drabenex.xmediator.core.api.entities.InitSettings;

import kotlin.jvm.functions.Function0;

public final class InitAdsFunction implements Function0 {
  public final InitSettings settings;
  public final int type;

  public InitAdsFunction(InitSettings settings, int type) {
    this.type = type;
    this.settings = settings;
  }

  @Override
  public final Object invoke() {
    switch (type) {
      case 0:
        return XMediatorAds.initFinishedLog(this.settings);
      default:
        return XMediatorAds.startWithLog(this.settings);
    }
  }
}
