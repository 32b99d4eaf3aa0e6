/*
 * Sends rewarded load results to the load listener of its AppLovinRewardedAdapter. The listener is
 * read at callback time, so one swapped in after the load began still gets the result. If no
 * listener is set, both outcomes are dropped.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxAd;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Implementation of [AdLoadListener2]
 */
public final class RewardedLoadListener implements AdLoadListener2 {

  public final AppLovinRewardedAdapter adapter;

  public RewardedLoadListener(AppLovinRewardedAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public final void onRequestFailed(AdapterLoadError.RequestFailed error) {
    LoadableListener listener = adapter.getLoadListener();
    if (listener != null) {
      listener.onFailedToLoad(error);
    }
  }

  @Override
  public final void onAdLoaded(MaxAd maxAd) {
    // The load info carries the ad's creative id and network name, plus a map with the single key
    // "reported_ecpm". That key holds the value from MaxAdHelper.toEcpm without change.
    LoadableListener listener = adapter.getLoadListener();
    if (listener != null) {
      Float reportedEcpm = MaxAdHelper.toEcpm(maxAd);
      listener.onLoaded(new AdapterLoadInfo(
          maxAd.getCreativeId(),
          maxAd.getNetworkName(),
          MapsKt.mapOf((Pair<String, Object>) new Pair("reported_ecpm", reportedEcpm))
      ));
    }
  }
}
