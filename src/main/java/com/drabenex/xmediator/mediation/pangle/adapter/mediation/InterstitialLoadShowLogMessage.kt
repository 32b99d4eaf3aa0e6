/*
 * Lazily builds an interstitial log line from the adapter's tag: kind 0 reads onLoad, any other
 * kind onAdShowed.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.mediation

internal class InterstitialLoadShowLogMessage(private val owner: PangleInterstitialAdapter, private val kind: Int) : Function0<String> {
    override fun invoke(): String = when (kind) {
        0 -> "${owner.adTag}: onLoad"
        else -> "${owner.adTag}: onAdShowed"
    }
}
