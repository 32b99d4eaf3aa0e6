/*
 * Declares the rewarded ad contract; the companion's load starts loading on a new implementation
 * and reports through the callback.
 */
package com.braviria.ads

import com.braviria.internal.RewardedAdImpl

/**
 * Rewarded ad object.
 */
interface RewardedAd : Advertising {

    var onAdShowListener: RewardedAdShowListener?

    companion object {

        /**
         * Loads a rewarded ad.
         */
        @JvmOverloads
        fun load(request: AdRequest? = null, callback: RewardedAdLoadCallback) {
            // Each call uses a fresh instance, and a null request is passed on as is.
            RewardedAdImpl().loadAdvertising(request, callback)
        }
    }
}
