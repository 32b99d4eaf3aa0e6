/*
 * Destroys the wrapped loadable and reports success; an exception thrown by destroy propagates
 * instead of becoming an error result.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable

internal class DestroyAdapterSuspendLambda(private val loadable: Loadable) {
    fun invokeSuspend() = run {
        loadable.destroy()
        Unit.success()
    }
}
