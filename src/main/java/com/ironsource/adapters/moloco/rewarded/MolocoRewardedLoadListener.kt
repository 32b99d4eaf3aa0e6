/*
 * Passes Moloco rewarded-ad load results to the RewardedVideoAdListener given by
 * MolocoRewardedAdapter. On success it signals readiness with no payload. On failure it logs and
 * forwards the Moloco code and description, mapping only AD_LOAD_FAILED to no fill and treating
 * every other error type as internal.
 */
package com.ironsource.adapters.moloco.rewarded

import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.logger.IronLog
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError

class MolocoRewardedLoadListener(
    private val listener: RewardedVideoAdListener
) : AdLoad.Listener {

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

        // For example, a failure of type AD_LOAD_FAILED is reported as NO_FILL, while any other
        // type becomes INTERNAL; in both cases the Moloco errorCode is kept.
        val errorType =  when(molocoAdError.errorType) {
            MolocoAdError.ErrorType.AD_LOAD_FAILED -> AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL
            else -> AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL
        }
        listener.onAdLoadFailed(errorType, errorCode, molocoAdError.description)
    }
}
