package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CompletionCallback
import com.drabenex.xmediator.core.domain.waterfall.entities.result.MutableLoadableResult

/**
 * Wraps the three inputs unchanged into a new MutableLoadableResult on every call; a null
 * completionCallback is passed through as is.
 */
internal class AdapterLoadResultFactoryImpl : LoadableActionRunner {
    override fun execute(
        loadable: Loadable,
        loadResult: InternalLoadResult,
        completionCallback: CompletionCallback?,
    ): MutableLoadableResult = MutableLoadableResult(
        loadable,
        loadResult,
        completionCallback,
    )
}
