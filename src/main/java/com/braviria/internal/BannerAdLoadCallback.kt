/*
 * Forwards ad load results to a banner unless it has been destroyed. Failures go to the banner's
 * listener on the main thread, and a success hands the bid id and OMID flag back to the banner.
 */
package com.braviria.internal

import com.braviria.ads.AdLoadCallback
import com.braviria.ads.Advertising
import com.braviria.ads.AptError
import com.braviria.ads.BraviriaBannerView

internal class BannerAdLoadCallback(
    private val banner: BraviriaBannerView,
) : AdLoadCallback {
    override fun onAdLoadFailed(error: AptError) {
        if (banner.destroyed.get().not()) {
            AppExecutors.runOnMainThread { banner.notifyListenerFailed(error) }
        }
    }

    override fun onAdLoaded(advertising: Advertising) {
        // The cast throws ClassCastException for any other Advertising type.
        advertising as BannerAdController

        if (banner.destroyed.get().not()) {
            banner.loadAd(advertising.bidData?.idBid!!, advertising.bidData?.withOmidSdk ?: false)
        }
    }

    companion object {
        internal fun BraviriaBannerView.notifyListenerFailed(error: AptError) {
            advertising.listener?.onAdLoadFailed(this, error)
        }
    }
}
