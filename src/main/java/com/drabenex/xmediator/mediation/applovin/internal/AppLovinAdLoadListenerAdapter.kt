/*
 * Forwards AppLovin load callbacks to an interstitial adapter. On success, the received ad goes
 * into the queue for the adapter's zone in the shared registry, under the registry's lock, and
 * then the adapter's load listener is told the ad loaded. On failure, the numeric error code is
 * wrapped as a request-failed load error.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdLoadListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class AppLovinAdLoadListenerAdapter(
    private val adapter: AppLovinInterstitialAdapter,
) :
    AppLovinAdLoadListener {

    override fun adReceived(ad: AppLovinAd) {
        XMediatorLogger.debug(Category.applovinTag) { "Ad received: $ad" }

        val registry = AppLovinInterstitialAdapter.REGISTRY
        val zoneId = adapter.params.zoneId
        synchronized(registry) {
            // The `!!` throws if the registry has no entry for this zone, so the entry must be
            // created before the load is started.
            val preloadedAd = registry.preloadedAds[zoneId]!!
            preloadedAd.queue.offer(ad)
        }

        // The listener is called after the lock is released, and only when one is set.
        adapter.loadListener?.onLoaded()
    }

    override fun failedToReceiveAd(errorCode: Int) {
        XMediatorLogger.debug(Category.applovinTag) { "Failed to receive ad, error code: $errorCode" }
        adapter.loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorCode))
    }
}
