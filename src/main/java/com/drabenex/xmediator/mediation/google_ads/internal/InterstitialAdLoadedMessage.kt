package com.drabenex.xmediator.mediation.google_ads.internal

import com.google.android.gms.ads.interstitial.InterstitialAd

// variant 0 logs the response info alone; any other value logs the load summary
internal class InterstitialAdLoadedMessage(private val ad: InterstitialAd, private val variant: Int) : () -> String {
    override fun invoke(): String =
        if (variant == 0)
            /**
             * Only the exact value 0 picks this form; negative values get the summary.
             */
            ad.responseInfo.toResponseLog()
        else
            "#onAdLoaded ${ad.responseInfo.toLoadedSummary()}"
}
