package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.MediationResult

internal class MediationResultReference(
    private val receiver: ResultMapper,
) : (MediationResult) -> Unit {
    /**
     * Forwards each result unchanged, so this object can be passed wherever a function type is
     * expected.
     */
    override fun invoke(result: MediationResult) {
        receiver.onMediationResult(result)
    }
}
