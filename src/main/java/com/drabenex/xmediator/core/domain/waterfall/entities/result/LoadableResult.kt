package com.drabenex.xmediator.core.domain.waterfall.entities.result

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable

interface LoadableResult : WaterfallResult {
    val loadable: Loadable

    fun getFallbackLoadable(): Loadable

    /**
     * Sets the loadable and its internal load result together in one call.
     */
    fun setLoadable(loadable: Loadable, internalLoadResult: InternalLoadResult)
}
