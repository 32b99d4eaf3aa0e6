package com.drabenex.xmediator.mediation.google_ads.internal

import com.google.android.gms.ads.rewarded.RewardedAd

/**
 * Builds the message only when invoked, so unused log text costs nothing.
 */
internal class RewardedAdLogSupplier(
    private val ad: RewardedAd,
    private val kind: Int
) : () -> String {
    // Kinds 0 and 1 describe the response info; any other kind describes the load event
    override fun invoke(): String = when (kind) {
        0, 1 -> formatResponseInfo(ad.responseInfo)
        else -> "#onAdLoaded " + ad.responseInfo.describeResponseInfo()
    }
}
