/*
 * Builds a debug line on demand, prefixed with the render's bidType: index 0 reports onDestroy,
 * and any other index reports onAdClicked.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.bidder

internal class PangleInterstitialC2SLogMessage(
    val render: PangleInterstitialC2SRender,
    private val caseIndex: Int
) : () -> String? {
    override fun invoke(): String? {
        return when (caseIndex) {
            0 -> "${render.bidType}: onDestroy"
            else -> "${render.bidType}: onAdClicked"
        }
    }
}
