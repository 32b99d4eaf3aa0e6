/*
 * Turns the one-shot Google interstitial load callback into a coroutine result.
 * getAdFromGoogleNetwork creates one instance per request and suspends until a method here resumes
 * it with an ad-or-error pair.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

internal class GoogleAdsBiddableLoadCallback(
    private val biddableAd: GoogleInterstitialAdapterImpl,
    private val continuation: SafeContinuation<Pair<InterstitialAd?, AdapterLoadError?>>
) : InterstitialAdLoadCallback() {

    override fun onAdFailedToLoad(error: LoadAdError) {
        biddableAd.logger.info { "onAdFailedToLoad(${error.message})" }
        val loadError = AdapterLoadError.RequestFailed(error.code, errorName = error.message)
        // Exactly one side of the pair is set here, and RequestFailed keeps both the Google code
        // and the message.
        continuation.resume(null to loadError)
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        biddableAd.logger.info { "onAdLoaded(${interstitialAd.responseInfo.mediationAdapterClassName})" }
        continuation.resume(interstitialAd to null)
    }
}
