package com.drabenex.xmediator.core.utils.logging.loggers

import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * A queue implementation and delegations around [ConcurrentLinkedQueue].
 *
 * Note that this Queue implementations has a maximum size and will automatically remove first [peek] the oldest added items added [add].
 */
class LruList<T>(
    val capacity: Int,
    private val delegate: Queue<T> = ConcurrentLinkedQueue()
) : Queue<T> {

    /**
     * ConcurrentLinkedQueue computes size by walking the queue, so this costs time in proportion
     * to the element count.
     */
    override val size get() = delegate.size

    override fun add(element: T): Boolean {
        // When full, the oldest element is dropped before appending, so a capacity of 3 holding a,
        // b, c becomes b, c, d after add(d).
        if (size == capacity) {
            poll()
        }

        return delegate.add(element)
    }

    override fun addAll(elements: Collection<T>) = delegate.addAll(elements)

    override fun clear() = delegate.clear()

    override fun contains(element: T) = delegate.contains(element)

    override fun containsAll(elements: Collection<T>) = delegate.containsAll(elements)

    override fun element(): T = delegate.element()

    override fun isEmpty() = delegate.isEmpty()

    override fun iterator(): MutableIterator<T> = delegate.iterator()

    override fun offer(element: T) = delegate.offer(element)

    override fun peek() = delegate.peek()

    override fun poll() = delegate.poll()

    override fun remove() = delegate.remove()

    override fun removeAll(elements: Collection<T>) = delegate.removeAll(elements)

    override fun retainAll(elements: Collection<T>) = delegate.retainAll(elements)

    override fun remove(element: T) = delegate.remove(element)
}
