/*
 * Wraps a fixed Loadable and its InternalLoadResult as a LoadableResult. Both values are set at
 * construction, so outcome and getFallbackLoadable return exactly what was passed in.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableResult

class AdLoadResult(override val loadable: Loadable, private val loadResult: InternalLoadResult) : LoadableResult {

    override fun setLoadable(loadable: Loadable, internalLoadResult: InternalLoadResult) {
        /* no-op*/
    }
    override val outcome: InternalLoadResult get() = loadResult

    override fun getFallbackLoadable(): Loadable = loadable

}
