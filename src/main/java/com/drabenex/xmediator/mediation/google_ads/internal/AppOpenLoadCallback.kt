/*
 * Receives the result of an app open load request and reports it through the owning adapter's
 * notify methods, logging each outcome with the adapter's logger; a failure carries the network's
 * message and code as a request error.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

internal class AppOpenLoadCallback(private val adapter: GoogleAppOpenAdapter) : AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        with(adapter) {
            logger.logInfo { "onAdFailedToLoad: ${error.message}" }
            notifyFailedToLoad(
                AdapterLoadError.RequestFailed(
                    adapterMessage = error.message,
                    adapterErrorCode = error.code
                ),
                logger
            )
        }
    }

    override fun onAdLoaded(ad: AppOpenAd) {
        // Stored before notifying, so isReady reports true to anyone reacting to the load.
        adapter.appOpenAd = ad
        with(adapter) {
            logger.logInfo { "onAdLoaded: ${ad.responseInfo}" }
            notifyLoaded(ad.responseInfo, logger, null)
        }
    }
}
