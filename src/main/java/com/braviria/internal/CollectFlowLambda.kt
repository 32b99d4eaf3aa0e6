/*
 * Suspending block that collects the bridge's event flow, passing each event to a
 * BannerEventCollector built from the same bridge and banner view.
 */
package com.braviria.internal

import com.braviria.ads.BraviriaBannerView

import kotlinx.coroutines.CoroutineScope

internal class CollectFlowLambda(
    private val bannerAdView: BraviriaBannerView,
    private val bridge: JsBridge
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        bridge.events.collect(BannerEventCollector(bridge, bannerAdView))
    }
}
