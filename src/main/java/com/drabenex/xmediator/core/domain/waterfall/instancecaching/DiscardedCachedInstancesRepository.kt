package com.drabenex.xmediator.core.domain.waterfall.instancecaching

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Cached instances that were dropped, kept until the next tracking event reports them.
 */
class DiscardedCachedInstancesRepository {
    private val discarded = ConcurrentLinkedQueue<DiscardedCachedInstance>()

    fun add(instances: List<DiscardedCachedInstance>) {
        discarded.addAll(instances)
    }

    fun save(instance: DiscardedCachedInstance) {
        discarded.add(instance)
    }

    /**
     * Takes every instance kept so far; each is reported once.
     */
    fun getAll(): List<DiscardedCachedInstance> = generateSequence { discarded.poll() }.toList()
}
