/*
 * Holds a cache size next to a list of Long instance values.
 */
package com.weldedor.android.xmediator.core.internal

data class CacheState(
    val size: Int,
    val instances: List<Long>
)
