/*
 * Packs a one-argument conversion into a (Any?) -> Any? so it can be passed where an untyped
 * function is expected, such as a map over a list or sequence. The kind fixed at construction
 * selects both the cast applied to the input and the helper that converts it. A wrong input type
 * throws at invoke.
 */
package com.drabenex.xmediator.core.api

import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.domain.adrepository.CacheReportAdRepo
import com.drabenex.xmediator.core.domain.adrepository.WaterfallAdLoader
import com.drabenex.xmediator.core.domain.cache.CacheEntry
import com.drabenex.xmediator.core.domain.cache.WaterfallInstanceCache
import com.drabenex.xmediator.core.domain.tracking.batch.BatchEvent
import com.drabenex.xmediator.core.domain.tracking.batch.describeEvent
import com.drabenex.xmediator.core.domain.waterfall.actions.RunWaterfallAction
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstanceResolutionInfo
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdInstanceRequest
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceLoadResult
import com.drabenex.xmediator.core.utils.TimeUtils
import com.drabenex.xmediator.core.utils.XMediatorToggles

// Applies one of several single-argument mappings, selected by kind; unknown kinds return the input.
class ResultMapper(val kind: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> XMediatorSdk.ignoreMediationResult(value as MediationResult)
        1 -> CacheReportAdRepo.mapResultItem(value as InstanceLoadResult.ResultItem)
        2 -> CacheReportAdRepo.mapCacheEntry(value as CacheEntry)
        3 -> WaterfallAdLoader.mapRequest(value as AdInstanceRequest)
        4 -> WaterfallInstanceCache.mapResolutionInfo(value as WaterfallInstanceResolutionInfo)
        5 -> describeEvent(value as BatchEvent)
        6 -> RunWaterfallAction.mapRequest(value as AdInstanceRequest)
        // Kinds 7 and 8 both take a String, so confusing them raises no cast error.
        7 -> XMediatorToggles.fromKey(value as String)
        8 -> XMediatorToggles.fromValue(value as String)
        // value must be a boxed Int; a Long or Double fails the cast.
        9 -> TimeUtils.formatDuration(value as Int)
        10 -> kotlin.text.g.b(value as String)
        // Each invoke calls iterator() afresh on the given sequence, and whether a second pass
        // works depends on that sequence.
        11 -> (value as Sequence<*>).iterator()
        else -> value
    }
}
