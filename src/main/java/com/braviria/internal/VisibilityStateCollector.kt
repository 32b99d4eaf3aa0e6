/*
 * Prepares a banner for display each time a pair is emitted, without reading the pair itself. On
 * each emission it makes the WebView visible and schedules a refresh after refreshRate unless the
 * banner is paused. It may also start a new OMID session and dispatch a ResumedEvent.
 */
package com.braviria.internal

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

internal class VisibilityStateCollector(
    val bannerAdView: BannerAdView,
    val omidEnabled: Boolean,
    val adContext: AdContextImpl,
) : FlowCollector<Pair<*, *>> {
    override suspend fun emit(value: Pair<*, *>) {
        bannerAdView.webView?.let { webView ->
            if (webView.visibility != View.VISIBLE) {
                webView.visibility = View.VISIBLE
            }
        }

        if (!bannerAdView.paused.get()) {
            val refreshRate = bannerAdView.config.refreshRate
            // postDelayed takes refreshRate as milliseconds.
            bannerAdView.mainHandler.postDelayed(
                BannerRefreshRunnable(bannerAdView, refreshRate),
                refreshRate,
            )
        }

        if (omidEnabled) {
            // Overwritten on every emission: it holds the new started session, or null if there is
            // no WebView or creation returns null.
            bannerAdView.requestHandle = bannerAdView.webView?.let { webView ->
                bannerAdView.omidSessionFactory.createAdSession(webView)?.also { it.start() }
            }
        }

        if (bannerAdView.windowVisible.get()) {
            // compareAndSet lets only the first emission that finds pendingLoad false dispatch the
            // event; later emissions skip it until pendingLoad is set back to false.
            if (
                bannerAdView.webViewResumed &&
                bannerAdView.pendingLoad.compareAndSet(false, true)
            ) {
                adContext.eventFlow.dispatch(ResumedEvent(EventSource.JS))
            }
        }
    }
}
