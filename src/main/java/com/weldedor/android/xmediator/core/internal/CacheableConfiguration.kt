/*
 * Orders cached configurations by their instance values first and, only when those tie, by the
 * resolution info's id, so tied entries still sort consistently.
 */
package com.weldedor.android.xmediator.core.internal

internal data class CacheableConfiguration(
    val resolutionInfo: WaterfallInstanceResolutionInfo,
    val instanceValue: InstanceValue,
) : Comparable<CacheableConfiguration> {
    override fun compareTo(other: CacheableConfiguration): Int {
        val instanceComparison = instanceValue.compareOrder(other.instanceValue)
        if (instanceComparison != 0) return instanceComparison
        return resolutionInfo.id.value.compareTo(other.resolutionInfo.id.value)
    }
}
