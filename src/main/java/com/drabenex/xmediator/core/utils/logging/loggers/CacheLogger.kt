/*
 * Keeps the most recent log calls in an LruList sized by capacity, 50 by default, each stamped
 * with the clock's time, until clear hands them back.
 */
package com.drabenex.xmediator.core.utils.logging.loggers

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level
import com.weldedor.android.xmediator.core.internal.Clock
import com.weldedor.android.xmediator.core.internal.SystemClock

class CacheLogger(
    capacity: Int = 50,
    private val clock: Clock = SystemClock()
) {

    val cache = LruList<CachedLog>(capacity)

    /**
     * Copies the entries before emptying the cache, so the returned list keeps them.
     */
    fun clear(): List<CachedLog> = cache.toList().also {
        cache.clear()
    }

    /**
     * The lambda is stored unevaluated, so its text is built only when a reader invokes it.
     */
    fun log(category: Category, level: Level, message: () -> String) {
        cache.add(
            CachedLog(
                timestamp = clock.now(),
                category = category,
                level = level,
                message = message
            )
        )
    }
}
