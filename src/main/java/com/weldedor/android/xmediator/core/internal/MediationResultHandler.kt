/*
 * Callback that forwards each mediation result to the initializer's onMediationResult.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.MediationResult

internal class MediationResultHandler(
    private val receiver: MediationInitializer
) : Function1<MediationResult, Unit> {

    override fun invoke(from: MediationResult) {
        receiver.onMediationResult(from)
    }
}
