package com.braviria.internal

class CollectFlowLambda2(
    private val owner: AssetWebViewClient,
    private val handler: BannerAdView2,
) {
    /**
     * Suspends until the errors flow completes, passing each value to MessageCollector.
     */
    suspend fun invoke() = owner
        .errors.collect(MessageCollector(handler))
}
