@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.weldedor.android.xmediator.core.internal

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class SuspendCallContinuation3(
    val owner: InstallationIdRepository,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    var resumeState = 0
    var result: Any? = null

    override fun invokeSuspend(result_: Result<Any?>): Any? {
        result = result_.value
        // Sign bit tells the owner's state machine that it is being resumed.
        resumeState = resumeState or Int.MIN_VALUE
        // Re-enters clearCachedId with this continuation, so it resumes from the stored
        // resumeState instead of starting again.
        return owner.clearCachedId(this)
    }
}
