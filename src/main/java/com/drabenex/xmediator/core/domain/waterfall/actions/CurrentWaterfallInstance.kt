/*
 * Pairs a waterfall instance's resolution info with its start time.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

internal data class CurrentWaterfallInstance(
    val resolutionInfo: WaterfallInstanceResolutionInfo,
    val startTime: Long,
)
