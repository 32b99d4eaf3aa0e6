/*
 * Snapshot of one cache as a size and the instances it holds.
 */
package com.drabenex.xmediator.core.domain.adrepository.entities

data class CacheState(
    val size: Int,
    val instances: List<CacheInstance>
)
