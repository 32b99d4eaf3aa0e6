package com.drabenex.xmediator.mediation.google_ads.internal

import com.google.android.gms.ads.interstitial.InterstitialAd

/**
 * Unlike the rewarded supplier, kind 1 here is the load event and kind 0 the response info.
 */
internal class InterstitialLogSupplier(
    private val ad: InterstitialAd,
    private val kind: Int
) : () -> String {
    // Kind 1 describes the load event; any other kind describes the response info
    override fun invoke(): String = when (kind) {
        0 -> formatResponseInfo(ad.responseInfo)
        1 -> "#onAdLoaded " + ad.responseInfo.describeResponseInfo()
        else -> formatResponseInfo(ad.responseInfo)
    }
}
