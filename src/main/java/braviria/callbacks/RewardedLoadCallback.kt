/*
 * Passes the Braviria rewarded load result on to the MAX rewarded listener. Both paths check
 * adapter.isDestroyed. After destroy, a failure is only logged and a loaded ad is released instead
 * of stored. Otherwise the ad goes into adapter.rewardedAd before MAX hears that it loaded.
 */
package braviria.callbacks

import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.braviria.ads.Advertising
import com.braviria.ads.AptError
import com.braviria.ads.RewardedAd
import com.braviria.ads.RewardedAdLoadCallback
import com.elneren.adapters.custom.braviria.BraviriaMaxAdapter
import com.elneren.adapters.custom.braviria.BraviriaMediationAdapter
import com.elneren.adapters.custom.braviria.toMaxAdapterError

internal class RewardedLoadCallback(
  private val adapter: BraviriaMediationAdapter,
  private val adUnitId: String,
  private val listener: MaxRewardedAdapterListener?,
) : RewardedAdLoadCallback() {

  override fun onAdLoadFailed(error: AptError) {
    BraviriaMaxAdapter.logError("[${adapter.refId}] RewardedAd $adUnitId loading is failed", error)
    if (adapter.isDestroyed) return
    listener?.onRewardedAdLoadFailed(error.toMaxAdapterError())
  }

  override fun onAdLoaded(advertising: Advertising) {
    val ad = (advertising as RewardedAd)
    if (adapter.isDestroyed) {
      BraviriaMaxAdapter.logError("[${adapter.refId}] RewardedAd $adUnitId was loaded and destroyed.", null)
      // Because the method returns after release, MAX gets neither a loaded nor a failed callback
      // for this request, and adapter.rewardedAd is left unchanged.
      ad.release()
      return
    }
    BraviriaMaxAdapter.logError("[${adapter.refId}] RewardedAd $adUnitId loading is success.", null)
    adapter.rewardedAd = ad
    listener?.onRewardedAdLoaded()
  }
}
