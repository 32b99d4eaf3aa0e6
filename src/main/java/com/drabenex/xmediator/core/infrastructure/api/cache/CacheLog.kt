package com.drabenex.xmediator.core.infrastructure.api.cache

import com.drabenex.xmediator.core.utils.logging.Category

/**
 * The log category of the waterfall response cache.
 */
internal object CacheLog {
    val TAG = Category("CACHE")
}
