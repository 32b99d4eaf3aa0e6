/*
 * Forwards the initializer's stored mediation result to the callback; when no result is stored
 * yet, nothing is called.
 */
package com.drabenex.xmediator.core.domain.initialization

import com.drabenex.xmediator.core.api.entities.MediationResult

internal class MediationResultNotifier(private val initializer: Initializer, private val callback: (MediationResult) -> Unit) {
    fun notifyMediationIfNeeded() {
        initializer.state.mediationResult?.let { callback(it) }
    }
}
