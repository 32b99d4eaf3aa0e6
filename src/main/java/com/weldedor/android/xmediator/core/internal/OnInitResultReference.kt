/*
 * Adapts a ResultMapper into a function value that forwards each InitResult to onInitResult.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InitResult

internal class OnInitResultReference(
    private val receiver: ResultMapper
) : (InitResult) -> Unit {

    override fun invoke(result: InitResult) = receiver.onInitResult(result)
}
