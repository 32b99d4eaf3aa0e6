package com.braviria.internal

/**
 * Collects htmlContent with a VisibilityStateCollector; the collection never completes.
 */
internal class FlowCollectLambda2(
    val assetWebViewClient: AssetWebViewClient,
    val adContainer: BannerContainer,
    val bannerScaleMode: Boolean,
    val webView: BannerAdView2
) {

    suspend fun invoke() {
            // One collector, created per invoke, handles every emission; this call returns only
            // when collection ends.
            assetWebViewClient.htmlContent.collect(VisibilityStateCollector(adContainer, bannerScaleMode, webView))
    }

}
