package com.weldedor.android.xmediator.core.internal

/**
 * Snapshot of the ad repository metrics of one format.
 */
data class AdRepoFormatMetricsSnapshot(
    val cacheCount: Int,
    val configuration: ConfigurationMetrics,
    val cache: InstancesMetrics,
    val starvation: StarvationMetrics,
    val flow: CacheFlowMetrics,
    val waterfall: WaterfallMetrics,
    val retry: RetryMetrics,
    val loadDemand: LoadDemandMetrics,
    val showDemand: ShowDemandMetrics,
    val iaf: IafMetrics?,
)
