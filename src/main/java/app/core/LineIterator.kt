/*
 * Hands out the reader's lines one at a time. It reads one line ahead and caches it, so hasNext
 * can be called repeatedly without consuming input.
 */
package app.core

import java.io.BufferedReader
import java.util.NoSuchElementException

// Reads lines lazily from the reader held by the sequence.
class LineIterator(@JvmField val sequence: LineSequence) : Iterator<String> {
    @JvmField
    var nextValue: String? = null

    @JvmField
    var done: Boolean = false

    override fun hasNext(): Boolean {
        if (nextValue == null && !done) {
            nextValue = (sequence.source as BufferedReader).readLine()
            // done stops further reads once the end of input is seen.
            if (nextValue == null) done = true
        }
        return nextValue != null
    }

    override fun next(): String {
        if (!hasNext()) throw NoSuchElementException()
        val line = nextValue
        nextValue = null
        return line!!
    }
}
