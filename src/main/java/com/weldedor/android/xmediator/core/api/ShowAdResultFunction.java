/*
 * Holds a placement and a ShowError and, when invoked, passes both to InterstitialAds for code 0
 * or to RewardedAds for any other code, returning that call's result as the Function0 value.
 */
package com.weldedor.android.xmediator.core.api;

import com.drabenex.xmediator.core.api.entities.ShowError;

import kotlin.jvm.functions.Function0;

public final class ShowAdResultFunction implements Function0 {
  public final String placement;
  public final ShowError error;
  public final int type;

  public ShowAdResultFunction(String placement, ShowError error, int type) {
    this.type = type;
    this.placement = placement;
    this.error = error;
  }

  @Override
  public final Object invoke() {
    switch (type) {
      case 0:
        return InterstitialAds.showErrorTextMessage(this.placement, this.error);
      default:
        return RewardedAds.showErrorDetailLog(this.placement, this.error);
    }
  }
}
