/*
 * Pairs an optional init response and configuration map with a save time and time-to-live.
 */
package com.weldedor.android.xmediator.core.internal

import kotlin.time.Duration

internal data class CdnFallbackConfigurationCacheEntry(
    val init: InitResponse3?,
    val configuration: Map<*, *>,
    val savedAt: Long,
    val ttl: Duration,
)
