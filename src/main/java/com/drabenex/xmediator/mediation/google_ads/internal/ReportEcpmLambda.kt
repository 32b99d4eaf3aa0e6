/*
 * Estimates a loaded banner's eCPM and reports it, or reports a load failure when no estimate is
 * available. The suspending extension reads the adapter's price extractor and AdView, waits for
 * the price, then passes the outcome to GoogleAdsErrorMapper along with the adapter name.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.ResponseInfo

internal suspend fun BannerAdapter2.notifyWithReportedEcpm(listener: BannerAdapter2.AdListener2) {
    val extractor: PriceExtractor = this.extractor
    val adView: AdView? = this.adView

    // Suspends until the extractor yields a price; a null result sends control to the failure
    // report below.
    val ecpm: CalculatedEcpm? = extractor.extractPriceAsync(adView)

    if (ecpm != null) {
        val value: Float = ecpm.value.toFloat()
        val errorMapper: GoogleAdsErrorMapper = GoogleAdsErrorMapper
        val responseInfo: ResponseInfo? = this.adView?.responseInfo
        val adapterName: String = this.adapterName

        errorMapper.reportEcpm(this, responseInfo, adapterName, value)
        return
    }
    val errorMapper2: GoogleAdsErrorMapper = GoogleAdsErrorMapper
    val errorUnknown: AdapterLoadError.RequestFailed = AdapterLoadError.RequestFailed(
        100002,
        errorName = "Could not estimate ecpm for ad."
    )
    val adapterName2: String = this.adapterName

    errorMapper2.reportFailure(this, errorUnknown, adapterName2)
}
