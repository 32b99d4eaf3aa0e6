/*
 * Contract for work that reports readiness and runs two suspending steps.
 */
package com.weldedor.android.xmediator.core.internal

internal interface Suspendable {
    val isReady: Boolean

    suspend fun runLambda()

    suspend fun runContinuation()
}
