/*
 * Supplies Dispatchers.Default, the shared pool for CPU-bound coroutine work, each time it is
 * invoked.
 */
package com.braviria.internal

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

internal class DispatcherProvider : Function0<CoroutineDispatcher> {
    override fun invoke(): CoroutineDispatcher {
        return Dispatchers.Default
    }
}
