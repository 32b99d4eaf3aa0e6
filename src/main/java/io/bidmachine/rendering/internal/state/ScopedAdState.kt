/*
 * AdState that lazily creates one coroutine scope bound to its own lifecycle.
 */
package io.bidmachine.rendering.internal.state

import io.bidmachine.rendering.internal.CoroutineDispatchers

internal class ScopedAdState(
    parent: String,
    private val coroutineDispatchers: CoroutineDispatchers
) : AdState(parent) {

    /**
     * PUBLICATION lets concurrent first reads each run the initializer, and only the first stored
     * result is returned.
     */
    val observer: AdStateScopeObserver by lazy(LazyThreadSafetyMode.PUBLICATION) {
        AdStateScopeObserver(this, coroutineDispatchers)
    }
}
