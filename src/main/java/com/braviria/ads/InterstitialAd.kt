package com.braviria.ads

import com.braviria.internal.InterstitialAdImpl

/**
 * Interstitial ad object.
 */
interface InterstitialAd : Advertising {

    var onAdShowListener: InterstitialAdShowListener?

    companion object {

        /**
         * Loads an interstitial ad.
         */
        @JvmOverloads
        fun load(request: AdRequest? = null, callback: InterstitialAdLoadCallback) {
            InterstitialAdImpl().loadAdvertising(request, callback)
        }
    }
}
