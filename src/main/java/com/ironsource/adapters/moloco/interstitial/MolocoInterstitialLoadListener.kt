/*
 * Turns Moloco interstitial load results into InterstitialAdListener calls. Success carries no
 * payload upward. Failure logs the Moloco code and description, classifies the error, and passes
 * the original numeric code and description on, so the mediation layer sees the network's own
 * code.
 */
package com.ironsource.adapters.moloco.interstitial

import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.logger.IronLog
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError

class MolocoInterstitialLoadListener(private val listener: InterstitialAdListener) : AdLoad.Listener {

    override fun onAdLoadSuccess(molocoAd: MolocoAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdLoadSuccess()
    }

    override fun onAdLoadFailed(molocoAdError: MolocoAdError) {
        val errorCode = molocoAdError.errorType.errorCode
        IronLog.ADAPTER_CALLBACK.error(
            String.format(
                "Failed to load, errorCode = %s, errorMessage = %s",
                errorCode,
                molocoAdError.description
            )
        )
        // For example, an error of type AD_LOAD_FAILED reaches the mediation layer as NO_FILL with
        // its own errorCode, while any other type arrives as INTERNAL.
        val errorType =  when(molocoAdError.errorType) {
            MolocoAdError.ErrorType.AD_LOAD_FAILED -> AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL
            else -> AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL
        }
        listener.onAdLoadFailed(errorType, errorCode, molocoAdError.description)
    }
}
