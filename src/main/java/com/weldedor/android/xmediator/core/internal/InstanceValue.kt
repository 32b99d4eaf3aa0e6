/*
 * Ranks instances by priority and then by eCPM, so they can be sorted through Comparable.
 */
package com.weldedor.android.xmediator.core.internal

data class InstanceValue(
    val ecpm: Float,
    val priority: Int
) : Comparable<InstanceValue> {

    override fun compareTo(other: InstanceValue): Int =
        compare(other)

    // Higher priority first; equal priorities fall back to eCPM.
    fun compare(other: InstanceValue): Int {
        // Negated so that priority 5 against 3 yields -1 and sorts first, which puts priorities in
        // descending order.
        val byPriority = -priority.compareTo(other.priority)
        val byEcpm = ecpm.compareTo(other.ecpm)
        return if (byPriority != 0) byPriority else byEcpm
    }
}
