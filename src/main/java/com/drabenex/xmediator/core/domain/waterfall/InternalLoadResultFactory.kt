/*
 * Assembles the InternalLoadResult for a finished waterfall load. create fetches ad stats for the
 * placement, chooses the refresh policy from toggles and the first successful network, and parses
 * the impression timeout from the request params. It builds the extras map through generateExtras.
 * The extras always carry the waterfall type; further entries are added only when extras
 * population is toggled on.
 */
package com.drabenex.xmediator.core.domain.waterfall

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.banner.RefreshPolicy
import com.drabenex.xmediator.core.domain.stats.StatsRepositoryDefault2
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdInstanceRequest
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.AdConfiguration
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableWaterfallResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Waterfall
import com.drabenex.xmediator.core.utils.XMediatorToggles

class InternalLoadResultFactory(private val statsRepository: StatsRepositoryDefault2) {

    @Suppress("LongParameterList")
    internal suspend fun create(
        placementId: String,
        adType: AdType,
        request: Waterfall,
        customProperties: CustomProperties,
        results: List<InstanceLoadResult>,
        extraResults: List<InstanceLoadResult>,
        requestParams: AdInstanceRequest?,
        firstResult: CacheableWaterfallResult,
        secondResult: CacheableWaterfallResult
    ): InternalLoadResult {
        val extras = generateExtras(request, firstResult, placementId, adType)

        val stats = statsRepository.getAdStats(placementId)

        // With the network autorefresh toggle off, the waterfall's own policy is used unchanged;
        // otherwise the network of the first InstanceSuccess in results decides, and it is null
        // when no instance succeeded.
        val autoRefresh =
            if (XMediatorToggles.isNetworkAutorefreshConfigurationEnabled.not()) {
                request.autoRefresh
            } else {
                val firstNetwork =
                    results.filterIsInstance<InstanceLoadResult.InstanceSuccess>()
                        .firstOrNull()?.information?.network

                // Refresh is disabled when that network's SDK autorefresh is enabled or the
                // request is a test one; the toggle check in the second clause is always true
                // inside this branch.
                if (XMediatorToggles.autorefreshNetworkSdkEnabled(firstNetwork) ||
                    XMediatorToggles.isNetworkAutorefreshConfigurationEnabled && requestParams?.test == true
                ) {
                    RefreshPolicy.Disabled.instance
                } else {
                    request.autoRefresh
                }
            }

        // Any value is stringified and parsed as a Long, so "200" or 200 give 200, while a missing
        // key, null params or "abc" fall back to 50.
        val impressionTimeout = requestParams?.params?.get("impression_timeout")
            ?.toString()
            ?.toLongOrNull() ?: 50L

        val notifyParams = request.notifyParams
        val viewabilityConfig = requestParams?.viewabilityConfiguration

        return InternalLoadResult(
            placementId,
            request.id,
            results,
            extraResults,
            request.adLifecycle,
            extras,
            stats,
            customProperties,
            notifyParams,
            AdConfiguration(autoRefresh, impressionTimeout),
            viewabilityConfig,
            firstResult,
            secondResult,
            adType,
            request.waterfallInfo
        )
    }

    private suspend fun generateExtras(
        request: Waterfall,
        firstResult: CacheableWaterfallResult,
        placementId: String,
        adType: AdType
    ): MutableMap<String, Any?> {
        val extras = mutableMapOf<String, Any?>(
            "waterfall_type" to firstResult.name
        )

        if (XMediatorToggles.isPopulateExtrasEnabled.not()) {
            return extras
        }

        // Long.MAX_VALUE is reported as -1; any other timeout is copied as is.
        val confidenceTimeoutMillis =
            request.confidenceTimeout.let { if (it == Long.MAX_VALUE) -1L else it }
        extras["waterfall_confidence_timeout"] = confidenceTimeoutMillis

        val allAdStats = statsRepository.getAdStats(placementId)
        // A key containing cpm_last becomes bta_cpm, or bta_hist_cpm when it also contains hist_,
        // so hist_cpm_last maps to bta_hist_cpm; impression_count keys become bta_count or
        // bta_hist_count; when two keys map to one name, mapKeys keeps the later entry.
        extras.putAll(
            allAdStats.toMutableMap()
                .mapKeys {
                    return@mapKeys when {
                        it.key.contains("cpm_last") -> "bta${if (it.key.contains("hist_")) "_hist" else ""}_cpm"
                        it.key.contains("impression_count") -> "bta${if (it.key.contains("hist_")) "_hist" else ""}_count"
                        else -> it.key
                    }
                }
        )

        // Notify params go in last, so they overwrite any stats or timeout entry with the same
        // key.
        request.notifyParams?.let { extras.putAll(it) }

        return extras
    }
}
