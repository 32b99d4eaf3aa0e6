/*
 * Receives the SDK's app open load outcome for GoogleAdsAppOpenAdapter. A failure becomes
 * RequestFailed with the SDK code and message. A success is stored in the adapter and reported as
 * loaded, either at once or after an eCPM has been computed on the main thread.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class GoogleAdsAppOpenLoadListener(private val adapter: GoogleAdsAppOpenAdapter) : AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        adapter.logger.logInfo { "onAdFailedToLoad: $error" }
        AdProcessWrapper.notifyFailedToLoad(
            adapter = adapter,
            error = AdapterLoadError.RequestFailed(
                adapterCode = error.code,
                errorName = error.message
            ),
            logger = adapter.logger
        )
    }

    override fun onAdLoaded(appOpenAd: AppOpenAd) {
        // Stored before reporting so isReady already returns true when the load is announced.
        adapter.loadedAd = appOpenAd
        adapter.logger.logInfo { "onAdLoaded: ${appOpenAd.responseInfo}" }
        if (adapter.loadParams.reportEcpm) {
            // Reports the load once the eCPM has been calculated
            val scope = CoroutineScope(Dispatchers.Main)
            // Kept on the adapter so onDestroy can cancel this wait.
            adapter.loadScope = scope
            scope.launch {
                val ecpm = with(adapter.ecpmCalculator) { appOpenAd.awaitEcpm() }
                // Reads responseInfo from the adapter again rather than from appOpenAd, and a null
                // eCPM is reported as a null value.
                AdProcessWrapper.notifyLoaded(adapter, adapter.loadedAd?.responseInfo, adapter.logger, ecpm?.value)
            }
        } else {
            AdProcessWrapper.notifyLoaded(adapter, appOpenAd.responseInfo, adapter.logger, null)
        }
    }
}
