/*
 * Passes the Braviria interstitial load result on to the MAX interstitial listener. A failure is
 * logged and, unless the adapter has been destroyed, forwarded as a MAX adapter error. On success
 * the ad is stored on adapter.interstitialAd before MAX is told it loaded.
 */
package braviria.callbacks

import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.braviria.ads.Advertising
import com.braviria.ads.AptError
import com.braviria.ads.InterstitialAd
import com.braviria.ads.InterstitialAdLoadCallback
import com.elneren.adapters.custom.braviria.BraviriaMaxAdapter
import com.elneren.adapters.custom.braviria.BraviriaMediationAdapter
import com.elneren.adapters.custom.braviria.toMaxAdapterError

internal class InterstitialLoadCallback(
  private val adapter: BraviriaMediationAdapter,
  private val adUnitId: String,
  private val listener: MaxInterstitialAdapterListener?,
) : InterstitialAdLoadCallback() {

  override fun onAdLoadFailed(error: AptError) {
    BraviriaMaxAdapter.logError("[${adapter.refId}] InterstitialAd $adUnitId loading is failed", error)
    // Once the adapter is destroyed, MAX gets no load-failed callback, and only the log line above
    // records the failure.
    if (adapter.isDestroyed) return
    listener?.onInterstitialAdLoadFailed(error.toMaxAdapterError())
  }

  override fun onAdLoaded(advertising: Advertising) {
    val ad = (advertising as InterstitialAd)
    BraviriaMaxAdapter.logError("[${adapter.refId}] InterstitialAd $adUnitId loading is success, isDestroyed: ${adapter.isDestroyed}", null)
    // The ad is stored before the listener call, so adapter.interstitialAd is already set when MAX
    // handles the loaded event.
    adapter.interstitialAd = ad
    listener?.onInterstitialAdLoaded()
  }
}
