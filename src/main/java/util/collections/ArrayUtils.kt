package util.collections

object ArrayUtils {

    @JvmField
    val EMPTY_INTS = IntArray(0)

    @JvmField
    val EMPTY_OBJECTS = arrayOfNulls<Any?>(0)

    /*
     * Binary search over the first [length] values of the sorted [array]. Returns the index of [value], or the
     * bitwise complement of the insertion point when it is absent. If the array holds [value] more than once, any
     * of those indices may be returned.
     */
    @JvmStatic
    fun binarySearchInts(length: Int, value: Int, array: IntArray): Int {
        var lo = 0
        var hi = length - 1
        var cur: Int
        while (lo <= hi) {
            // The add happens before the shift, and the unsigned shift keeps the midpoint right
            // even if lo + hi overflows Int.
            val mid = lo + hi ushr 1
            cur = array[mid]
            if (cur < value) {
                lo = mid + 1
            } else if (cur > value) {
                hi = mid - 1
            } else {
                return mid
            }
        }
        // inv() gives -(lo + 1), which is always negative. For example, an insertion point of 0
        // returns -1 and an insertion point of 4 returns -5.
        return lo.inv()
    }
}
