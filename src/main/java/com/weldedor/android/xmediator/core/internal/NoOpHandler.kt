/*
 * A Suspendable that is never ready, and whose continuation and lambda both return immediately
 * doing nothing.
 */
package com.weldedor.android.xmediator.core.internal

class NoOpHandler : Suspendable {
    override val isReady: Boolean
        get() = false

    override suspend fun runContinuation() = Unit

    override suspend fun runLambda() = Unit
}
