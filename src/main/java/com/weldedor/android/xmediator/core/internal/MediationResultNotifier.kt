/*
 * Reads the initializer's current init state and passes its mediation result to the callback; when
 * there is no result yet, the callback is not called.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.MediationResult

internal class MediationResultNotifier(
    private val holder: XMediatorInitializer,
    private val callback: (MediationResult) -> Unit
) {
    suspend fun notify() {
        val state = holder.initState
        val result = state.mediationResult
        if (result != null) {
            callback(result)
        }
    }
}
