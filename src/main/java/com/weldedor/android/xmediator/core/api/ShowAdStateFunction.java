/*
 * Captures a placement and a ShowError so a show error can be reported later: code 0 calls
 * InterstitialAds.showErrorMessage, and every other code calls RewardedAds.showErrorMessage with
 * the same pair.
 */
package com.weldedor.android.xmediator.core.api;

import com.drabenex.xmediator.core.api.entities.ShowError;

import kotlin.jvm.functions.Function0;

public final class ShowAdStateFunction implements Function0 {
  public final String placement;
  public final ShowError error;
  public final int type;

  public ShowAdStateFunction(String placement, ShowError error, int type) {
    this.type = type;
    this.placement = placement;
    this.error = error;
  }

  @Override
  public final Object invoke() {
    switch (type) {
      case 0:
        return InterstitialAds.showErrorMessage(this.placement, this.error);
      default:
        return RewardedAds.showErrorMessage(this.placement, this.error);
    }
  }
}
