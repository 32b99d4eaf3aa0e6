package com.drabenex.xmediator.core.api.entities

/**
 * The waterfall that served a load, with each instance's result.
 */
data class LoadResult(
    val waterfallId: String,
    val instances: List<InstanceResult>,
    val status: String,
    val finalOpenObject: Map<String, Any?>,
)
