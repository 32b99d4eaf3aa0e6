/*
 * Describes a discarded cached instance by id, the eCPM it lost at, and its notify params.
 */
package com.drabenex.xmediator.core.domain.waterfall.instancecaching

data class DiscardedCachedInstance(
    val id: String,
    val lossEcpm: Float,
    val notifyParams: Map<String, Any?>?
) {
    /**
     * Gives e.g. DiscardedCachedInstance(id=a, lossEcpm=1.5, notifyParams=null).
     */
    override fun toString(): String {
        return buildString {
            append("DiscardedCachedInstance(id=").append(id)
            append(", lossEcpm=").append(lossEcpm)
            append(", notifyParams=")
            append(notifyParams)
            append(')')
        }
    }
}
