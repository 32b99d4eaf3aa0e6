/*
 * A single coroutine context element holding a snapshot-state value that starts at 1.0f, keyed by
 * androidx.compose.ui.a_2.n so it can be found in or removed from a combined context.
 */
package androidx.compose.ui.platform

import androidx.compose.runtime.ParcelableSnapshotMutableState
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class b1_2 : CoroutineContext.Element {
    @JvmField
    val a: ParcelableSnapshotMutableState = androidx.compose.runtime.s_2.y(1.0f, androidx.compose.runtime.m0.e)

    override val key: CoroutineContext.Key<*>
        get() = androidx.compose.ui.a_2.n

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R {
        return operation(initial, this)
    }

    override fun <E: CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        // Lookup succeeds only for its own key, and minusKey mirrors this by returning an empty
        // context for that key.
        return if (key == this.key) this as E else null
    }

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        return if (key == this.key) EmptyCoroutineContext else this
    }

    override fun plus(context: CoroutineContext): CoroutineContext {
        return super.plus(context)
    }
}
