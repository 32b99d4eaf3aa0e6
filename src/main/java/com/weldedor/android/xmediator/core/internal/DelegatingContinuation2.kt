/*
 * Resumes a suspended BannerLoader.load call: when awaited work completes, it stores the result,
 * sets the label's sign bit and calls load again with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.weldedor.android.xmediator.core.internal

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class DelegatingContinuation2(
    private val owner: BannerLoader,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {

    var result: Any? = null
    var labelField: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.labelField = labelField or Int.MIN_VALUE
        return owner.load(null, null, null, null, this)
    }
}
