/*
 * Wraps cache statistics keyed by cache name, with insertion order kept.
 */
package com.drabenex.xmediator.core.domain.tracking

data class AdRepositoryReport(
    val cacheStatus: LinkedHashMap<String, CacheStats>
)
