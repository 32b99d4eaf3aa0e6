/*
 * Lazily builds a banner log line from the adapter's tag: kind 0 reads onDestroy, any other kind
 * onAdClicked.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.mediation

internal class BannerEventLogMessage(private val owner: PangleBannerAdapter, private val kind: Int) : Function0<String> {
    override fun invoke(): String = when (kind) {
        0 -> "${owner.adTag}: onDestroy"
        else -> "${owner.adTag}: onAdClicked"
    }
}
