/*
 * Comparator whose mode c picks the ordering: 0 delegates to c_2.c on nullable Ints, 1 compares
 * Strings, any other value uses InstrumentData's own compareTo.
 */
package com.applovin.exoplayer2.j

import com.facebook.internal.instrument.InstrumentData

// c selects which of the comparisons below this instance performs.
class l_2(@JvmField val c: Int) : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return when (c) {
            0 -> {
                c_2.c(o1 as Int?, o2 as Int?)
            }

            // Case is ignored, so "abc" and "ABC" compare as 0; a null operand fails the cast to
            // non-null String.
            1 -> {
                (o1 as String).compareTo(o2 as String, ignoreCase = true)
            }

            else -> {
                (o1 as InstrumentData).compareTo((o2 as InstrumentData))
            }
        }
    }
}
