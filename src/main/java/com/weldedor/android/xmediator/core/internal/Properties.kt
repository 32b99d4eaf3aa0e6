/*
 * Placement state record ordered only by time. Two entries with equal time compare as 0 even when
 * their other fields differ.
 */
package com.weldedor.android.xmediator.core.internal

internal data class Properties(
    val id: String,
    val status: AdPlacementStatus,
    val priority: AdPriority,
    val single: Boolean,
    val fillOnClose: Boolean,
    val time: Long,
    val chances: Int?
) : Comparable<Properties> {
    override fun compareTo(other: Properties): Int {
        return time.compareTo(other.time)
    }

    val multiple = !single
}
