/*
 * A continuation for SettingsFetcher.attemptRequest. When resumed it stores the result, sets the
 * sign bit of flags, and calls attemptRequest again with null, zero and itself.
 */
package com.weldedor.android.xmediator.core.internal

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class OwnerContinuation(private val owner: SettingsFetcher, completion: ContinuationImpl) : ContinuationImpl(completion) {
    var state: SettingsResponseDto? = null
    var result: Any? = null
    var flags: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.flags = this.flags or Integer.MIN_VALUE
        return owner.attemptRequest(null, 0, this)
    }
}
