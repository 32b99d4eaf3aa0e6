/*
 * Holds one keyed cache value with volatile value and loaded state plus a lock object.
 */
package com.weldedor.android.xmediator.core.internal

import java.util.concurrent.atomic.AtomicBoolean

internal class CacheSlot(
    val key: String,
    val flag: AtomicBoolean,
    val index: Int,
) {
    @Volatile var value: Any? = null

    @Volatile var loaded: Boolean = false
    val lock = Any()

    /**
     * Equality uses only key, so flag and index are ignored.
     */
    override fun equals(other: Any?): Boolean =
        this === other || (other is CacheSlot && other.key == key)

    override fun hashCode(): Int = key.hashCode()
}
