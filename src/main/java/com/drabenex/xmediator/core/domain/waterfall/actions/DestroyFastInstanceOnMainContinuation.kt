/*
 * Destroys the fast-loaded instance unless it equals the instance now in use; because the check
 * uses equals, an equal instance is kept alive.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable

internal class DestroyFastInstanceOnMainContinuation(
    private val fastInstance: Loadable,
    private val currentInstance: Loadable
) {

    operator fun invoke() {
        if (fastInstance != currentInstance) {
            fastInstance.destroy()
        }
    }
}
