package com.drabenex.xmediator.core.api.entities

/**
 * The waterfall that served a load (its id and the load's lifecycle id), with each instance's
 * result and the waterfall's extras.
 */
data class LoadResult(
    val waterfallId: String,
    val instances: List<InstanceResult>,
    val lifecycleId: String,
    val extras: Map<String, Any?>,
) {
    /**
     * The instance that filled the load, or null when none did.
     */
    fun successResultOrNull(): InstanceResult.Success? =
        instances.filterIsInstance<InstanceResult.Success>().firstOrNull()
}
