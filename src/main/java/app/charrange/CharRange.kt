/*
 * Inclusive char range built on CharProgression, where all empty ranges compare equal and share
 * one hash code.
 */
package app.charrange

class CharRange(start: Char, endInclusive: Char) : CharProgression(start, endInclusive) {
    fun isEmpty(): Boolean = first > last

    /**
     * For example, 'b'..'a' equals 'z'..'y', and both hash to -1.
     */
    override fun equals(other: Any?): Boolean =
        other is CharRange && (isEmpty() && other.isEmpty() || first == other.first && last == other.last)

    override fun hashCode(): Int =
        if (isEmpty()) -1 else 31 * first.toInt() + last.toInt()

    override fun toString(): String = "$first..$last"

    companion object {
        init {
            /** An empty range of values of type Char. */
            CharRange(1.toChar(), 0.toChar())
        }
    }
}
