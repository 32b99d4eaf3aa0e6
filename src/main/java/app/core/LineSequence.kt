@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

import java.io.BufferedReader
import kotlin.coroutines.jvm.internal.RestrictedSuspendLambda

// Sequence over a reader, an array, an iterable, a sequence builder, an iterator or a char sequence,
// chosen by `kind`.
class LineSequence(@JvmField val source: Any?, @JvmField val kind: Int) : Sequence<Any?> {

    /**
     * A suspend block becomes kind 3 and is iterated through a sequence builder.
     */
    constructor(function: Function2<*, *, *>) : this(function as RestrictedSuspendLambda, 3)

    constructor(reader: BufferedReader) : this(reader, 0)

    override fun iterator(): Iterator<Any?> = when (kind) {
        // Every iterator reads from the same reader, so lines consumed by one are not seen by
        // another.
        0 -> LineIterator(this)
        1 -> (source as Array<*>).iterator()
        2 -> (source as Iterable<*>).iterator()
        3 -> kotlin.sequences.iterator((source as RestrictedSuspendLambda) as suspend SequenceScope<Any?>.() -> Unit)
        // Kind 4 returns the same iterator on every call, so its elements can be walked only once.
        4 -> source as Iterator<*>
        else -> (source as CharSequence).iterator()
    }
}
