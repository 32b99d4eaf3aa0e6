package com.drabenex.xmediator.core.domain.cache

import com.weldedor.android.xmediator.core.internal.InstanceValue

/**
 * A cache entry ranked by its instance value.
 */
interface CacheItem {
    val cacheValue: InstanceValue
}

/**
 * A named store of entries kept best first: InstanceValue ranks the better one greater (lower
 * priority value, then higher eCPM). Safe to use from several threads.
 */
internal class ConfigurationCache<T : CacheItem>(internal val name: String) {
    private val items = ArrayList<T>()

    @Synchronized
    fun add(item: T): Boolean {
        items.add(item)
        items.sortByDescending { it.cacheValue }
        return true
    }

    /**
     * Takes the best entry out of the cache; null when it is empty.
     */
    @Synchronized
    fun peek(): T? = if (items.isEmpty()) null else items.removeAt(0)

    @Synchronized
    fun size(): Int = items.size

    @Synchronized
    fun getItems(): List<T> = items.toList()

    /**
     * Drops the worst entries beyond maxSize and returns them.
     */
    @Synchronized
    fun evict(maxSize: Int): ArrayList<T> {
        val removed = ArrayList<T>()
        while (items.size > maxSize) removed.add(items.removeAt(items.size - 1))
        return removed
    }

    val entries: List<T> get() = getItems()

    val count: Int get() = size()

    fun pop(): T? = peek()

    @Synchronized
    fun add(items: List<T>): Boolean {
        items.forEach { add(it) }
        return true
    }

    fun takeOverflow(limit: Int): ArrayList<T> = evict(limit)

    override fun toString(): String = "$name${getItems()}"
}
