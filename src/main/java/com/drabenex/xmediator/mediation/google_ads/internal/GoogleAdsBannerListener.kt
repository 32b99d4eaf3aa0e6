/*
 * Translates Google banner AdListener events and AdQuality blocking into the mediation core's
 * callbacks for GoogleAdsBannerAdapter. Load results go through AdProcessWrapper, optionally after
 * the eCPM of the adapter's adView is awaited on the main thread. Show-time events go straight to
 * the adapter's showListener and are only logged as unhandled when no listener is set. Blocking by
 * AdQuality is reported as an expiration through the adapter's expirationHolder.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdBlockedInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitorListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class GoogleAdsBannerListener(
    private val adapter: GoogleAdsBannerAdapter
) : AdListener(), AdQualityAdMonitorListener {
    override fun onAdLoaded() {
        adapter.logger.logInfo { "onAdLoaded: ${adapter.adView?.responseInfo}" }
        if (adapter.loadParams.reportEcpm) {
            // Reports the load once the eCPM has been calculated
            val scope = CoroutineScope(Dispatchers.Main)
            adapter.loadScope = scope
            scope.launch {
                val ecpm = with(adapter.ecpmCalculator) {
                    adapter.adView.awaitEcpm()
                }
                AdProcessWrapper.notifyLoaded(adapter, adapter.adView?.responseInfo, adapter.logger, ecpm?.value)
            }
        } else {
            AdProcessWrapper.notifyLoaded(adapter, adapter.adView?.responseInfo, adapter.logger, null)
        }
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        adapter.logger.logInfo { "onAdFailedToLoad: $adError" }
        AdProcessWrapper.notifyFailedToLoad(
            adapter = adapter,
            error = AdapterLoadError.RequestFailed(
                adError.code,
                errorName = adError.message
            ),
            logger = adapter.logger
        )
    }

    override fun onAdImpression() {
        adapter.logger.logDebug { "onAdImpression" }
        // Bidding ads skip this direct report, so for them no network impression is forwarded from
        // here.
        if (!adapter.loadParams.isBidding) {
            adapter.showListener?.onNetworkImpression() ?: AdProcessWrapper.logUnhandled(
                adapter.logger,
                "onNetworkImpression"
            )
        }
    }

    override fun onAdBlocked(ad: AdQualityAdInfo, blockedInfo: AdQualityAdBlockedInfo) {
        adapter.logger.logInfo { "onAdBlocked: $ad $blockedInfo" }
        // blockedInfo is converted to expiration info, so a blocked banner reaches the core as an
        // expired one.
        AdProcessWrapper.notifyExpired(adapter, adapter.expirationHolder, blockedInfo.toExpirationInfo())
    }

    override fun onAdOpened() {
        adapter.logger.logDebug { "onAdOpened" }
        // Opening the banner is reported as both a click and a show, in that order; each call
        // falls back to an unhandled log when showListener is null.
        adapter.showListener?.onClicked() ?: AdProcessWrapper.logUnhandled(adapter.logger, "onClicked")
        adapter.showListener?.onShowed() ?: AdProcessWrapper.logUnhandled(adapter.logger, "onShowed")
    }

    override fun onAdClosed() {
        adapter.logger.logDebug { "onAdClosed" }
        adapter.showListener?.onDismissed() ?: AdProcessWrapper.logUnhandled(adapter.logger, "onDismissed")
    }
}
