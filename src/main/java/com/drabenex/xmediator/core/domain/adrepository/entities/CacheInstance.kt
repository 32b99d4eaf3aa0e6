/*
 * One cached entry, described by id, partner, ecpm and priority.
 */
package com.drabenex.xmediator.core.domain.adrepository.entities

data class CacheInstance(
    val id: String,
    val partner: String, 
    val ecpm: Float,
    val priority: Int
)
