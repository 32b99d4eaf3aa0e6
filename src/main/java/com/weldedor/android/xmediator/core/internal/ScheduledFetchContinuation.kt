// ContinuationImpl is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.weldedor.android.xmediator.core.internal

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Re-enters scheduler.loadConfigValue with itself as the continuation after the suspension it
 * stands for completes.
 */
class ScheduledFetchContinuation(
    private val scheduler: ConfigRepository2,
    continuation: ContinuationImpl?
) : ContinuationImpl(continuation) {

    var result: Any? = null
    var resumeLabel: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit lets loadConfigValue see that it is resuming, so it continues from
        // its saved step.
        this.resumeLabel = resumeLabel or (Int.MIN_VALUE)
        return scheduler.loadConfigValue(this)
    }
}
