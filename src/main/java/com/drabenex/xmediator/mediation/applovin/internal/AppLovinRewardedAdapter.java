/*
 * Exposes an AppLovinRewardedAdapter2 through the core RewardedAdapter contract by delegating
 * every call to it. Readiness, destroy, showing and the show, reward and expiration listeners are
 * all stored on the wrapped object. Loading hands it a new RewardedLoadListener, which sends
 * results back to this adapter's load listener.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import android.app.Activity;

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener;
import com.drabenex.xmediator.core.domain.mediation.adapters.Expirable;
import com.drabenex.xmediator.core.domain.mediation.adapters.ShowableFromAdSpace;
import com.drabenex.xmediator.core.domain.rewarded.RewardListener;
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter;

public final class AppLovinRewardedAdapter extends RewardedAdapter implements ShowableFromAdSpace, Expirable {

  public final AppLovinRewardedAdapter2 rewarded;

  public AppLovinRewardedAdapter(AppLovinRewardedAdapter2 rewarded) {
    this.rewarded = rewarded;
  }

  @Override
  public final boolean isReady() {
    return rewarded.isReady();
  }

  @Override
  public final void onDestroy() {
    rewarded.destroy();
  }

  /**
   * Each load gets a new listener bound to this adapter. Success or failure goes to the load
   * listener set at the moment the result arrives, and is dropped if none is set.
   */
  @Override
  public final void onLoad() {
    AdLoadListener2 loadListener = new RewardedLoadListener(this);
    rewarded.initLoad(loadListener);
  }

  /**
   * This overload shows with a null screen id; the other overload throws on a null screenUID
   * before showing.
   */
  @Override
  public final void onShowed(Activity activity) {
    activity.getClass();
    rewarded.show(activity, null);
  }

  @Override
  public final void onShowed(Activity activity, String screenUID) {
    activity.getClass();
    screenUID.getClass();
    rewarded.show(activity, screenUID);
  }

  @Override
  public final void setExpirationListener(AdapterExpirationListener callback) {
    rewarded.expirationHolder.setListener(callback);
  }

  @Override
  public final AdapterExpirationListener getExpirationListener() {
    return rewarded.expirationHolder.listener;
  }

  /**
   * The reward listener is stored on the wrapped object rather than here, so setting it before or
   * after load makes no difference to where rewards are delivered.
   */
  @Override
  public final void setRewardListener(RewardListener callback) {
    rewarded.rewardListener = callback;
  }

  @Override
  public final RewardListener getRewardListener() {
    return rewarded.rewardListener;
  }

  @Override
  public final void setShowListener(AdapterShowListener callback) {
    rewarded.showListener = callback;
  }

  @Override
  public final AdapterShowListener getShowListener() {
    return rewarded.showListener;
  }

}
