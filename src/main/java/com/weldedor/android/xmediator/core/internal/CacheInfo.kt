/*
 * Holds the id, partner, eCPM and priority of one cache entry.
 */
package com.weldedor.android.xmediator.core.internal

data class CacheInfo(val id: String, val partner: String, val ecpm: Float, val priority: Int)
