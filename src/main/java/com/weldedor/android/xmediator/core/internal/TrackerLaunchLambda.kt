/*
 * Launches AwaitInitLambda for the parent handler in the given scope and returns the Job, so
 * callers can cancel or join it.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class TrackerLaunchLambda(private val parent: NetworkResultHandler) {

    fun invoke(scope: CoroutineScope): Job {
        return scope.launch {
            AwaitInitLambda(parent).invoke()
        }
    }
}
