/*
 * Lazily builds a banner log line from the adapter's tag: kind 0 reads onLoad, 1 onAdDismissed,
 * anything else onAdLoaded.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.mediation

internal class BannerLifecycleLogMessage(private val owner: PangleBannerAdapter, private val kind: Int) : Function0<String> {
    override fun invoke(): String = when (kind) {
        0 -> "${owner.adTag}: onLoad"
        1 -> "${owner.adTag}: onAdDismissed"
        else -> "${owner.adTag}: onAdLoaded"
    }
}
