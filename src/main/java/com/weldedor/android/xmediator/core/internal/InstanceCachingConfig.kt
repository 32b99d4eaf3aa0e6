/*
 * Pairs an optional cache report config with per-key instance configurations that may be null.
 */
package com.weldedor.android.xmediator.core.internal

internal data class InstanceCachingConfig(
    val cacheReportConfig: CacheReportConfig?,
    val configurations: Map<String, InstanceConfiguration?>
)
