/*
 * Builds a failure log line on demand, choosing the owner type and wording by case index, then
 * appending code and message.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.bidder

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.mediation.pangle.adapter.mediation.PangleBannerAdapter

internal class PangleFailLogMessage(
    val owner: Loadable,
    val code: Int,
    val message: String,
    val caseIndex: Int
) : () -> String? {
    override fun invoke(): String? {
        // Index 0 requires a PangleRewardedC2SRender owner and any other index a
        // PangleBannerAdapter, otherwise the cast throws ClassCastException.
        return when (caseIndex) {
            0 -> {
                val render = owner as PangleRewardedC2SRender
                "${render.adTag}: earned reward fail Code: $code Message: $message"
            }
            else -> {
                val render = owner as PangleBannerAdapter
                "${render.adTag}: load fail Code: ${code} Message: $message"
            }
        }
    }
}
