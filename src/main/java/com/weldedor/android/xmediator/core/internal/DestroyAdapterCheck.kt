/*
 * Handles a LoadFailure for an AdWaterfallController. Once the waterfall has started, it hands the
 * failure to the runner's destroy path. Otherwise it records the failure and moves on only when
 * the failure concerns the current instance.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles

internal class DestroyAdapterCheck(private val owner: AdWaterfallController, private val showRequest: LoadFailure) {

    internal suspend fun run() {
        // If waterfallRunner is null, this branch does nothing. The toggle only chooses which
        // destroy variant runs.
        if (owner.waterfallStarted) {
            if (XMediatorToggles.isDestroyAdapterLeakFixEnabled()) {
                owner.waterfallRunner?.destroyLeakFixed(showRequest)
            } else {
                owner.waterfallRunner?.destroy(showRequest)
            }
        } else {
            val instanceId = showRequest.resolutionInfo
            val waterfallResolverHelper = owner.waterfallResolverHelper
            val lastWaterfallInstance = waterfallResolverHelper.currentInstance.get()
            if (isSameInstanceKey(instanceId, lastWaterfallInstance?.resolutionInfo, owner.loadId)) {
                waterfallResolverHelper.addFailure(showRequest)
                owner.loadNextInstance()
            }
        }
    }
}
