/*
 * Stores a callback with its MediationResult so that a later invoke hands that result to the
 * callback.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.MediationResult

class MediationResultCallbackLambda(
    private val callback: (MediationResult) -> Unit,
    private val result: MediationResult
) {
    suspend operator fun invoke() = callback(result)
}
