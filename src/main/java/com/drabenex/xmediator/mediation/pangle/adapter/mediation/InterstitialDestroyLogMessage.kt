/*
 * Lazily builds an interstitial log line from the adapter's tag: kind 0 reads onDestroy, every
 * other kind onAdDismissed.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.mediation

internal class InterstitialDestroyLogMessage(private val owner: PangleInterstitialAdapter, private val kind: Int) : Function0<String> {
    override fun invoke(): String = when (kind) {
        0 -> "${owner.adTag}: onDestroy"
        else -> "${owner.adTag}: onAdDismissed"
    }
}
