/*
 * Keeps discarded cached instances in a ConcurrentLinkedQueue until they are drained for
 * reporting, so several threads can add and drain. add appends a batch and logs it, popAll empties
 * the queue into a list and logs what it found, and both log at debug level when there is nothing.
 * Entries added while instance caching is toggled off stay queued, since only popAll checks the
 * toggle.
 */
package com.drabenex.xmediator.core.domain.waterfall.instancecaching

import com.drabenex.xmediator.core.domain.cache.cache
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.ConcurrentLinkedQueue

internal class DiscardedInstanceRepository : DiscardedCachedInstancesRepository {

    private val discardedInstances: ConcurrentLinkedQueue<DiscardedCachedInstance> = ConcurrentLinkedQueue()

    companion object {
        private fun noInstancesToAddMessage() = "Discarded cached instances repository - No discarded instances to add."
        private fun noInstancesFoundMessage() = "Discarded cached instances repository - No discarded instances found."

        // Logs the count and each entry, e.g. Adding 2 discarded instances: [id=a, lossEcpm=1.5,
        // notifyParams=null], [id=b, ...].
        private fun addingMessage(list: List<DiscardedCachedInstance>): String {
            return "Discarded cached instances repository - Adding ${list.size} discarded instances: ${list.joinToString(transform = ::describeInstance)}"
        }

        private fun reportingMessage(list: List<DiscardedCachedInstance>): String {
            return "Discarded cached instances repository - Reporting ${list.size} discarded instances: ${list.joinToString(transform = ::describeInstanceForReport)}"
        }

        private fun describeInstance(it: DiscardedCachedInstance) =
            buildString {
                append("[id=").append(it.id)
                append(", lossEcpm=").append(it.lossEcpm)
                append(", notifyParams=")
                append(it.notifyParams)
                append(']')
            }

        // Uses the same bracket format as describeInstance.
        private fun describeInstanceForReport(it: DiscardedCachedInstance) =
            buildString {
                append("[id=").append(it.id)
                append(", lossEcpm=").append(it.lossEcpm)
                append(", notifyParams=")
                append(it.notifyParams)
                append(']')
            }

        // Empty drains log at debug level, non-empty ones at info with the full list.
        private fun ArrayList<DiscardedCachedInstance>.logDiscarded() {
            if (isEmpty()) {
                XMediatorLogger.debug(Category.cache) { noInstancesFoundMessage() }
            } else {
                XMediatorLogger.info(Category.cache) { reportingMessage(this) }
            }
        }
    }

    override fun add(discardedInstances: ArrayList<DiscardedCachedInstance>) {
        // An empty batch is only logged; nothing is queued.
        if (discardedInstances.isEmpty()) {
            XMediatorLogger.debug(Category.cache) { noInstancesToAddMessage() }
        } else {
            XMediatorLogger.info(Category.cache) { addingMessage(discardedInstances) }
            this.discardedInstances.addAll(discardedInstances)
        }
    }

    override fun popAll(): ArrayList<DiscardedCachedInstance>? {
        // Returns null, not an empty list, when caching is off, leaving the queue untouched.
        if (!XMediatorToggles.isInstanceCachingEnabled()) return null

        // Drain the queue so each discarded instance is handed out only once.
        val queue = discardedInstances
        val list = ArrayList<DiscardedCachedInstance>()
        while (queue.isNotEmpty()) {
            // poll can still yield null if another thread empties the queue after isNotEmpty, so
            // nulls are skipped.
            queue.poll()?.let {
                list.add(it)
            }
        }

        list.logDiscarded()
        return list
    }
}
