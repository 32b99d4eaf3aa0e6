/*
 * Suspendable callable that waits delayMillis milliseconds and ignores the CoroutineScope passed
 * to it.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelaySuspendLambda(private val delayMillis: Long) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(delayMillis)
    }
}
