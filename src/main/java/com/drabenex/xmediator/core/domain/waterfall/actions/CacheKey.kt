/*
 * Joins an id and an optional suffix into one key; a null suffix leaves the id unchanged.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

internal class CacheKey(id: String, suffix: String?) {
    val key = id + (suffix.orEmpty())
}
