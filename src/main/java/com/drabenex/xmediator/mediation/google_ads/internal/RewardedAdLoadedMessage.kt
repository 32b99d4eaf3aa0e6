package com.drabenex.xmediator.mediation.google_ads.internal

import com.google.android.gms.ads.rewarded.RewardedAd

// variant 0 logs the response info alone; any other value logs the load summary
internal class RewardedAdLoadedMessage(private val ad: RewardedAd, private val variant: Int) : () -> String {
    /**
     * responseInfo is read at invoke time, not when the message is built.
     */
    override fun invoke(): String =
        if (variant == 0)
            ad.responseInfo.toResponseLog()
        else
            "#onAdLoaded ${ad.responseInfo.toLoadedSummary()}"
}
