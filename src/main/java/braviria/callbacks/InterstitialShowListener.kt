/*
 * Turns Braviria interstitial show events into MAX interstitial listener calls and logs each one
 * with the adapter's refId and interstitialInstanceId. The displayed flag links onAdDisplayed to
 * onAdDisplayFailed, so MAX also sees the ad close when a failure comes after it was shown. Each
 * callback casts its argument to InterstitialAd, so any other Advertising type throws
 * ClassCastException before anything is logged.
 */
package braviria.callbacks

import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.braviria.ads.Advertising
import com.braviria.ads.AptError
import com.braviria.ads.InterstitialAd
import com.braviria.ads.InterstitialAdShowListener
import com.elneren.adapters.custom.braviria.BraviriaMaxAdapter
import com.elneren.adapters.custom.braviria.BraviriaMediationAdapter
import com.elneren.adapters.custom.braviria.toMaxAdapterError

internal class InterstitialShowListener(
  private val adapter: BraviriaMediationAdapter,
  private val listener: MaxInterstitialAdapterListener?
) : InterstitialAdShowListener() {

  // Once shown, a later display failure is also reported as the ad being hidden.
  private var displayed: Boolean = false

  override fun onAdClicked(advertising: Advertising) {
    advertising as InterstitialAd
    BraviriaMaxAdapter.logError("[${adapter.refId}] InterstitialAd ${adapter.interstitialInstanceId} was clicked", null)
    listener?.onInterstitialAdClicked()
  }

  override fun onAdDisplayed(advertising: Advertising) {
    advertising as InterstitialAd
    BraviriaMaxAdapter.logError("[${adapter.refId}] InterstitialAd ${adapter.interstitialInstanceId} was displayed", null)
    // The flag is set before MAX is notified and nothing in this class resets it, so it stays true
    // for the rest of this listener's life.
    displayed = true
    listener?.onInterstitialAdDisplayed()
  }

  override fun onAdDisplayFailed(advertising: Advertising, e: AptError) {
    advertising as InterstitialAd
    BraviriaMaxAdapter.logError("[${adapter.refId}] InterstitialAd ${adapter.interstitialInstanceId} displaying is failed", e)
    listener?.onInterstitialAdDisplayFailed(e.toMaxAdapterError())
    // Example: displayed and then failed sends displayFailed, then hidden, to MAX. Failed before
    // display sends only displayFailed.
    if (displayed) listener?.onInterstitialAdHidden()
  }

  override fun onAdHidden(advertising: Advertising) {
    advertising as InterstitialAd
    BraviriaMaxAdapter.logError("[${adapter.refId}] InterstitialAd ${adapter.interstitialInstanceId} was closed", null)
    listener?.onInterstitialAdHidden()
  }
}
