/*
 * Turns Braviria rewarded show events into MAX rewarded listener calls and logs each one with the
 * adapter's refId and rewardedInstanceId. As with interstitials, the displayed flag set in
 * onAdDisplayed decides whether a display failure is followed by a hidden event. onRewarded hands
 * MAX the reward held on the adapter, or a default MaxRewardImpl when none is set.
 */
package braviria.callbacks

import com.applovin.impl.mediation.MaxRewardImpl
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.braviria.ads.Advertising
import com.braviria.ads.AptError
import com.braviria.ads.RewardedAd
import com.braviria.ads.RewardedAdShowListener
import com.elneren.adapters.custom.braviria.BraviriaMaxAdapter
import com.elneren.adapters.custom.braviria.BraviriaMediationAdapter
import com.elneren.adapters.custom.braviria.toMaxAdapterError

internal class RewardedShowListener(
  private val adapter: BraviriaMediationAdapter,
  private val listener: MaxRewardedAdapterListener?
) : RewardedAdShowListener() {

  // Once shown, a later display failure is also reported as the ad being hidden.
  private var displayed: Boolean = false

  override fun onAdClicked(advertising: Advertising) {
    // The cast only checks the type. A non-RewardedAd throws ClassCastException before anything is
    // logged or forwarded.
    advertising as RewardedAd
    BraviriaMaxAdapter.logError("[${adapter.refId}] RewardedAd ${adapter.rewardedInstanceId} was clicked", null)
    listener?.onRewardedAdClicked()
  }

  override fun onAdDisplayed(advertising: Advertising) {
    advertising as RewardedAd
    BraviriaMaxAdapter.logError("[${adapter.refId}] RewardedAd ${adapter.rewardedInstanceId} was displayed", null)
    displayed = true
    listener?.onRewardedAdDisplayed()
  }

  override fun onAdDisplayFailed(advertising: Advertising, error: AptError) {
    advertising as RewardedAd
    BraviriaMaxAdapter.logError("[${adapter.refId}] RewardedAd ${adapter.rewardedInstanceId} displaying is failed", error)

    listener?.onRewardedAdDisplayFailed(error.toMaxAdapterError())
    // Example: displayed and then failed sends displayFailed, then hidden. Failed before display
    // sends only displayFailed.
    if (displayed) listener?.onRewardedAdHidden()
  }

  override fun onAdHidden(advertising: Advertising) {
    advertising as RewardedAd
    BraviriaMaxAdapter.logError("[${adapter.refId}] RewardedAd ${adapter.rewardedInstanceId} was closed", null)
    listener?.onRewardedAdHidden()
  }

  override fun onRewarded(advertising: RewardedAd) {
    BraviriaMaxAdapter.logError("[${adapter.refId}] RewardedAd ${adapter.rewardedInstanceId} was rewarded", null)
    // adapter.reward is read when the reward event fires, not when this listener is built, so MAX
    // gets whatever the adapter holds at that moment. A null reward falls back to createDefault.
    listener?.onUserRewarded(adapter.reward ?: MaxRewardImpl.createDefault())
  }
}
