package iteration

import androidx.compose.ui.graphics.vector.g0_2

public class PairIterator(val parentIterator: g0_2) :
    ArrayIteratorBase() {
    /**
     * Assumes index starts even; an odd start would pair a value with the following key.
     */
    public override fun next(): Any {
        // Keys and values are stored side by side, so each step consumes two slots.
        val index = this.index
        this.index = index + 2
        return PairEntry(parentIterator, keyValues[index], keyValues[index + 1])
    }
}
