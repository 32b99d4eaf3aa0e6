/*
 * Holds a name and a concurrent listener set, and exposes the listeners as a new sorted list.
 */
package com.weldedor.android.xmediator.core.internal

import java.util.concurrent.CopyOnWriteArraySet

internal class ConfigKey(
    private val name: String
) : PlacementMarker {
    private val listeners: CopyOnWriteArraySet<Comparable<Comparable<*>>> = CopyOnWriteArraySet()

    /**
     * The comparator swaps its operands, so the list is in descending natural order.
     */
    fun sortedListeners(): List<Comparable<Comparable<*>>> = listeners.sortedWith(
        Comparator { lhs, rhs -> rhs.compareTo(lhs) }
    )
}
