/*
 * Holds a loadable and its load outcome, which setLoadable may replace until getFallbackLoadable
 * takes the loadable; taking it notifies the optional listener and freezes the pair against later
 * replacement.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.result

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable

class MutableLoadableResult(
    mutableLoadable: Loadable,
    mutableLoadResult: InternalLoadResult,
    private val listener: CompletionCallback?,
) : LoadableResult {

    override var loadable: Loadable = mutableLoadable
    override val outcome: InternalLoadResult get() = loadResult
    private var consumed = false
    private var loadResult = mutableLoadResult

    override fun setLoadable(adapter: Loadable, internalLoadResult: InternalLoadResult) {
        if (consumed) {
            return
        }
        this.loadable = adapter
        this.loadResult = internalLoadResult
    }

    override fun getFallbackLoadable(): Loadable {
        // Runs on every call, not only the first.
        listener?.onComplete()
        val outcome = this.loadable
        this.consumed = true
        return outcome
    }
}
