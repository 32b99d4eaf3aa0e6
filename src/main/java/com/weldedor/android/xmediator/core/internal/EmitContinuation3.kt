// ContinuationImpl is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.weldedor.android.xmediator.core.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Re-enters collector.emit with itself as the continuation once the suspended work it waits on
 * completes.
 */
class EmitContinuation3(private val collector: MappingFlowCollector,
    continuation: Continuation<Any?>?) : ContinuationImpl(continuation) {

        @JvmField
        var result: Any? = null

        var resumeLabel: Int = 0

        override fun invokeSuspend(result: Result<Any?>): Any? {
            this.result = result
            // Setting the sign bit marks the frame as resuming, so emit continues from its saved
            // state instead of starting anew.
            this.resumeLabel = resumeLabel  or Int.MIN_VALUE
            return collector.emit(null, this)
        }
    }
