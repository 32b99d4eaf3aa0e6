/*
 * Keeps one value per placement name in a ConcurrentHashMap, so callers on different threads can
 * read and write entries. A lookup logs only when it finds an entry, while every put and remove
 * logs, each with its own message id.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.consent.infrastructure.AcStringLambda
import com.drabenex.xmediator.consent.infrastructure.ConsentStringLambda
import com.drabenex.xmediator.consent.infrastructure.TcStringLambda
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.ConcurrentHashMap

internal class PlacementCache<T> {

    /**
     * The map is exposed as a plain public field, so direct access skips the logging done by get,
     * put and remove.
     */
    @JvmField
    val cache = ConcurrentHashMap<String, T>()

    fun get(placement: String): T? {
        val preload = cache[placement]

        preload?.let {
            XMediatorLogger.info(
                Category(GOOGLE_C2S_TAG),
                ConsentStringLambda(placement, 10),
            )
        }

        return preload
    }

    fun put(preload: T, placement: String) {
        XMediatorLogger.info(
            Category(GOOGLE_C2S_TAG),
            AcStringLambda(placement, 22),
        )

        // An existing entry for the same placement is replaced without notice.
        cache[placement] = preload
    }

    fun remove(placement: String): Boolean {
        XMediatorLogger.info(
            Category(GOOGLE_C2S_TAG),
            TcStringLambda(placement, 18),
        )

        // Returns true only when an entry was actually present, so removing an unknown placement
        // returns false.
        return cache.remove(placement) != null
    }
}
