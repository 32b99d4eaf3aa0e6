/*
 * Suspending block that hands the captured payload to the connection helper's handler for dispatch
 * when the coroutine runs.
 */
package com.braviria.internal

import kotlinx.coroutines.CoroutineScope

internal class DispatchLambda(
    private val helper: ConnectionHelper,
    private val payload: Payload
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        helper.handler.dispatch(payload)
    }
}
