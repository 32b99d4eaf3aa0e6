/*
 * Feeds each htmlContent emission from the asset web view client into a VisibilityStateCollector
 * bound to the banner container, scale flag and view.
 */
package com.braviria.internal

import com.braviria.ads.BraviriaBannerView

/**
 * Collects htmlContent with a VisibilityStateCollector; the collection never completes.
 */
internal class FlowCollectLambda2(
    val assetWebViewClient: AssetWebViewClient,
    val adContainer: BannerContainer,
    val bannerScaleMode: Boolean,
    val webView: BraviriaBannerView
) {

    suspend fun invoke() {
            assetWebViewClient.htmlContent.collect(VisibilityStateCollector(adContainer, bannerScaleMode, webView))
    }

}
