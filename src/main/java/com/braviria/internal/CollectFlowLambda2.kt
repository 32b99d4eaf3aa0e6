/*
 * Suspends while collecting the client's errors flow, passing each item to a MessageCollector for
 * the banner view.
 */
package com.braviria.internal

import com.braviria.ads.BraviriaBannerView

class CollectFlowLambda2(
    private val owner: AssetWebViewClient,
    private val handler: BraviriaBannerView,
) {
    suspend fun invoke() = owner
        .errors.collect(MessageCollector(handler))
}
