/*
 * A load result backed by an ad collection: it starts with a placeholder embeddable as its
 * loadable and the given result as its outcome, and replaces both only when getFallbackLoadable
 * finds an entry. setLoadable ignores its arguments, so the collection is the only source of a
 * real loadable.
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.domain.adrepository.utils.adRepository
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableResult
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class CacheLoadableResult(
    private val cacheService: AdCollection,
    private var internalLoadResult: InternalLoadResult,
) : LoadableResult {

    private var currentLoadable: Loadable = AdPromiseEmbeddable()

    override fun setLoadable(loadable: Loadable, loadResult: InternalLoadResult) {
        // Do nothing
    }

    override val outcome: InternalLoadResult get() = internalLoadResult

    override val loadable: Loadable get() = currentLoadable

    override fun getFallbackLoadable(): Loadable {
        // If peek returns null, the previous loadable, at first the placeholder, is returned
        // unchanged and a warning is logged; a later call replaces both values again with whatever
        // peek gives.
        val data = cacheService.peek()
        if (data != null) {
            currentLoadable = data.context.loadable
            internalLoadResult = data.context.waterfallResult
        } else let {
            XMediatorLogger.warning(Category.adRepository) { cacheEmptyMessage() }
        }
        return currentLoadable
    }

    private fun cacheEmptyMessage() = "ban(adPromise) Cache is empty when consuming"
}
