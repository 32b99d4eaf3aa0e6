/*
 * Yields chars from first toward last by step, working on Int codes and stopping after it returns
 * the code equal to last.
 */
package app.charrange

import java.util.NoSuchElementException

class CharProgressionIterator(first: Char, last: Char, step: Int) : CharIterator() {
    val end: Int = last.toInt()
    val step: Int = step
    var hasMore = if (step > 0) first.compareTo(last) <= 0 else first.compareTo(last) >= 0
    var next = if (hasMore) first.toInt() else end

    override fun hasNext(): Boolean = hasMore

    override fun nextChar(): Char {
        val value = next
        // Reaching end clears hasMore, so a further call throws.
        if (value == end) {
            if (!hasMore) throw NoSuchElementException()
            hasMore = false
        } else {
            next += step
        }
        return value.toChar()
    }
}
