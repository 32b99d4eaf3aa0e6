/*
 * Holds a cached init response and the time it was saved, which may be null.
 */
package com.weldedor.android.xmediator.core.internal

internal data class InitFallbackCacheEntry(
    val dto: InitResponse3,
    val savedAt: Long?,
)
