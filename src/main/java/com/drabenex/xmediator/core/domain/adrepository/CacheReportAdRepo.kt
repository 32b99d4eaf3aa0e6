/*
 * Builds an optional cache report for a phase: findAd returns null when the sendCacheReport toggle
 * is off or neither config is set, and otherwise summarizes two sources independently. The
 * AdCollection's CacheEntry ads are summarized under adConfig, and the InstanceCache's cached
 * ResultItems under instanceConfig. Both go through the generic summarize, given a name selector
 * and a mapper to CacheInstance, and the configs and resulting state are logged under the
 * cacheReport category.
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.domain.adrepository.entities.CacheReportConfig
import com.drabenex.xmediator.core.domain.adrepository.entities.CacheState
import com.drabenex.xmediator.core.domain.adrepository.entities.CachesState
import com.drabenex.xmediator.core.domain.adrepository.entities.CacheInstance
import com.drabenex.xmediator.core.domain.cache.CacheEntry
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceResult.ResultItem
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.InstanceCache
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

/**
 * All four dependencies are nullable; a null config or source disables only its own half of the
 * report.
 */
internal class CacheReportAdRepo(
    private val adConfig: CacheReportConfig?,
    private val instanceConfig: CacheReportConfig?,
    private val instanceSource: AdCollection?,
    private val instanceCache: InstanceCache?,
) : AdFinder {

    companion object {

        @JvmStatic
        fun describeConfigs(it: CacheReportAdRepo): String =
            "Created with ad Config: ${it.adConfig} & instance Config: ${it.instanceConfig}"

        @JvmStatic
        fun describeStatus(it: CachesState): String =
            "Created status: $it"

        @JvmStatic
        fun summarizeEntries(list: List<CacheEntry>, config: CacheReportConfig, phase: String) =
            summarize(
                list, config, ::getEntryName, ::toCacheEntity, phase
            )

        /**
         * CacheEntry items are grouped and partner-filtered by their partner field.
         */
        @JvmStatic
        fun getEntryName(it: CacheEntry): String =
            it.partner

        @JvmStatic
        fun toCacheEntity(it: CacheEntry): CacheInstance = CacheInstance(
            id = it.id,
            partner = it.partner,
            ecpm = it.ecpm,
            priority = it.priority,
        )

        @JvmStatic
        fun summarizeInstances(instances: InstanceCache, config: CacheReportConfig, phase: String) =
            summarize(
                instances.cachedInstances, config, ::getResultName, ::toResultEntity, phase
            )

        /**
         * ResultItems are grouped and partner-filtered by definition.name.
         */
        @JvmStatic
        fun getResultName(it: ResultItem): String =
            it.definition.name

        @JvmStatic
        fun toResultEntity(it: ResultItem): CacheInstance = CacheInstance(
            id = it.definition.partner,
            partner = it.definition.name,
            ecpm = it.definition.instanceValue.ecpm,
            priority = it.definition.instanceValue.priority,
        )

        /**
         * Keeps at most maxPartnerSize entries per partner, applies the partner and phase filters,
         * then caps the mapped result at maxSize.
         */
        @JvmStatic
        fun <T, R> summarize(
            list: List<T>,
            config: CacheReportConfig,
            partnerSelector: (T) -> String,
            modelSelector: (T) -> R,
            phase: String
        ): CacheState<R> {
            // groupBy keeps the first-seen order of keys and of items within each group, so the
            // per-partner cap keeps each partner's earliest items; a null maxPartnerSize keeps the
            // whole group.
            val topPerPartner = list.groupBy { partnerSelector(it) }.flatMap {
                it.value.take(config.maxPartnerSize ?: it.value.size)
            }
            // The phase condition does not depend on the item, so a non-empty phases list lacking
            // this phase drops every item; a null or empty partnerFilter lets all partners
            // through.
            val selected = topPerPartner.filter {
                (config.partnerFilter.isNullOrEmpty() || config.partnerFilter.contains(partnerSelector(it)))
                        && (config.phases.isEmpty() || config.phases.contains(phase))
            }.map(modelSelector)
            // The count is the size of the unfiltered input, not of the selection. Example:
            // partners A,A,A,B,B with maxPartnerSize 2, partnerFilter [B] and maxSize 1 give
            // A,A,B,B, then B,B, then a single B, reported with count 5.
            return CacheState(list.size, selected.take(config.maxSize ?: selected.size))
        }
    }

    override fun findAd(phase: String): CachesState? {
        if (
            XMediatorToggles.sendCacheReport.not() ||
            (adConfig == null && instanceConfig == null)
        ) {
            return null
        }

        XMediatorLogger.info(Category.cacheReport) {
            describeConfigs(this)
        }

        val resultEntries = instancesToEvent(adConfig, instanceSource, phase)
        val cachedEntries = entriesToEvent(instanceConfig, instanceCache, phase)

        // Either half of the logged and returned state may be null.
        return CachesState(resultEntries, cachedEntries).also {
            XMediatorLogger.info(Category.cacheReport) { describeStatus(it) }
        }
    }

    private fun instancesToEvent(
        config: CacheReportConfig?,
        source: AdCollection?,
        phase: String
    ): CacheState<CacheInstance>? =
        if (config != null && source != null) summarizeEntries(source.ads, config, phase)
        else null

    private fun entriesToEvent(
        config: CacheReportConfig?,
        source: InstanceCache?,
        phase: String
    ): CacheState<CacheInstance>? =
        if (config != null && source != null) summarizeInstances(source, config, phase)
        else null
}
