/*
 * Bridges Google's rewarded-ad load callback into a suspended caller by resuming the shared
 * continuation with a pair in which exactly one side is set: the loaded ad on success, or a
 * RequestFailed error on failure.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

internal class AdLoadContinuationCallback(
    val owner: GoogleBiddableAd,
    val continuation: SafeContinuation<Pair<RewardedAd?, AdapterLoadError?>>
) : RewardedAdLoadCallback() {

    override fun onAdLoaded(ad: RewardedAd) {
        owner.logger.info(RewardedAdLogSupplier(ad, 2))
        continuation.resume(ad to null)
    }

    /**
     * The SDK's numeric error code and message are carried into the adapter error unchanged.
     */
    override fun onAdFailedToLoad(error: LoadAdError) {
        owner.logger.info(AdErrorMessage(error, 1))
        continuation.resume(
            null to AdapterLoadError.RequestFailed(
                adapterCode = error.code,
                reason = error.message
            )
        )
    }

}
