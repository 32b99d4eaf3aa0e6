/*
 * Adapts ResultMapper.onInitResult to a plain (InitResult) -> Unit function and forwards each call
 * unchanged.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InitResult

internal class InitResultReference(private val receiver: ResultMapper) : Function1<InitResult, Unit> {
    override fun invoke(initResult: InitResult) = receiver.onInitResult(initResult)
}
