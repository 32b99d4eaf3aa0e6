/*
 * Holds three dispatcher factories, each run only on first read through a Kotlin lazy, and the
 * companion hands out one shared instance wired to the standard Dispatchers.
 */
package io.bidmachine.analytics.internal.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

internal class DispatcherProvider2(
    mainDispatcher: () -> CoroutineDispatcher,
    ioDispatcher: () -> CoroutineDispatcher,
    defaultDispatcher: () -> CoroutineDispatcher,
) {

    /**
     * Default lazy mode is synchronized, so each factory runs once even when several threads make
     * the first read at the same time.
     */
    private val mainLazy = lazy(mainDispatcher)
    private val ioLazy = lazy(ioDispatcher)
    private val defaultLazy = lazy(defaultDispatcher)

    val ioDispatcher: CoroutineDispatcher get() = ioLazy.value
    val defaultDispatcher: CoroutineDispatcher get() = defaultLazy.value

    companion object {
        private val DEFAULT: DispatcherProvider2 = DispatcherProvider2(
            { Dispatchers.Main },
            { Dispatchers.IO },
            { Dispatchers.Default },
        )

        fun getInstance(): DispatcherProvider2 = DEFAULT
    }
}
