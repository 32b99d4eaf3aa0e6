package app.util.bytes

import okio.SegmentedByteString

object SegmentLookup {
    /**
     * Finds the index of the given fragment containing [position].
     * Returns `i` such that `segment(i) <= position < segment(i + 1)`.
     */
    fun findSegment(segment: SegmentedByteString, position: Int): Int {
        val directory = segment.directory
        var low = 0
        var high = segment.segments.size - 1

        var pos = position + 1
        while (low <= high) {
            // ushr(1) halves the sum without sign trouble if low + high overflows.
            val mid = (low + high).ushr(1)
            val midValue = directory[mid]

            when {
                midValue < pos -> low = mid + 1
                midValue > pos -> high = mid - 1
                else -> return mid
            }
        }
        // With no exact hit, low is the first segment whose end offset is greater than position +
        // 1.
        return low
    }
}
