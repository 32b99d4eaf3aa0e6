/*
 * Lazily builds an interstitial log line from the adapter's tag: kind 0 reads onShowed, 1
 * onAdClicked, anything else onAdLoaded.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.mediation

internal class InterstitialEventLogMessage(private val owner: PangleInterstitialAdapter, private val kind: Int) : Function0<String> {
    override fun invoke(): String = when (kind) {
        0 -> "${owner.adTag}: onShowed"
        1 -> "${owner.adTag}: onAdClicked"
        else -> "${owner.adTag}: onAdLoaded"
    }
}
