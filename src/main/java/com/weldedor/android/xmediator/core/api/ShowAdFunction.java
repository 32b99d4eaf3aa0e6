/*
 * Defers a show-error call for a placement and its ShowError as a Function0. Code 0 goes to
 * InterstitialAds and any other code goes to RewardedAds, both with the same placement and error.
 */
package com.weldedor.android.xmediator.core.api;

import com.drabenex.xmediator.core.api.entities.ShowError;

import kotlin.jvm.functions.Function0;

public final class ShowAdFunction implements Function0 {
  public final String placement;
  public final ShowError error;
  public final int type;

  public ShowAdFunction(String placement, ShowError error, int type) {
    this.type = type;
    this.placement = placement;
    this.error = error;
  }

  @Override
  public final Object invoke() {
    switch (type) {
      case 0:
        return InterstitialAds.showErrorForPlacementMessage(this.placement, this.error);
      default:
        return RewardedAds.showErrorForPlacementLog(this.placement, this.error);
    }
  }
}
