/*
 * A one-argument function whose behaviour is fixed by the index given at construction. Indexes 0
 * to 3 cast the input to a specific type and call a static helper, index 4 reports whether the
 * input is null, and any other index returns the input cast to String.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.domain.adrepository.CacheReportAdRepo
import com.drabenex.xmediator.core.domain.cache.CacheEntry
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdInstanceRequest
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.DiscardedCachedInstance
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.DiscardedInstanceRepository
import com.drabenex.xmediator.core.utils.XMediatorToggles

internal class WaterfallFunctionSwitch(
    private val index: Int
) : Function1<Any?, Any> {
    /**
     * If the input's type does not match the index, the cast throws, for example index 3 given a
     * non-String value.
     */
    override fun invoke(p1: Any?): Any = when (index) {
        0 -> WaterfallLoader.instanceLabel(p1 as AdInstanceRequest)
        1 -> CacheReportAdRepo.getEntryName(p1 as CacheEntry<*>)
        2 -> DiscardedInstanceRepository.describeInstance(p1 as DiscardedCachedInstance)
        3 -> XMediatorToggles.parseLevel(p1 as String)
        4 -> (p1 == null)
        else -> (p1 as String)
    }
}
