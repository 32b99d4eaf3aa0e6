package com.braviria.internal

import kotlinx.coroutines.CoroutineScope

internal class CollectFlowLambda(
    private val bannerAdView: BannerAdView2,
    private val bridge: JsBridge
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until the events flow completes or this coroutine is cancelled.
        bridge.events.collect(BannerEventCollector(bridge, bannerAdView))
    }
}
