/*
 * Flattens one ad-format metrics snapshot into a single JSON object string. serialize starts an
 * insertion-ordered map with the base fields, and each add helper then writes prefixed keys from
 * one section of the snapshot. After that it attaches a placements array and an instances array.
 * Each placement entry joins a configured placement with that placement's waterfall stats, matched
 * by id. Top-level null values are dropped before Gson encodes the map, and eCPM values are
 * rounded to two decimals along the way.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.Native
import com.google.gson.Gson
import kotlin.math.roundToInt

object CacheStatsSerializer : MarkerB {

    /**
     * One Gson instance, reused for every serialize call.
     */
    private val gson = Gson()

    /** Main entry point - serializes cache stats to JSON string */
    fun serialize(
        adSpotType: AdSpotType,
        metrics: AdRepoFormatMetricsSnapshot,
        activeUptimeMs: Long,
        totalUptimeMs: Long,
        sdkTime: SdkTimeInfo,
        snapshotSequence: Long
    ): String {
        // The descriptor's key becomes the ad_cache_type field.
        val descriptor = adSpotType.toLogDescriptor()
        val root = baseFields(descriptor, activeUptimeMs, totalUptimeMs, sdkTime, snapshotSequence)
        root["cache_count"] = metrics.cacheCount
        // The order of these calls sets the key order in the output, because root is a
        // LinkedHashMap and Gson writes map entries in iteration order.
        addConfigurationFields(root, metrics.configuration)
        addStarvationFields(root, metrics.starvation)
        addFlowFields(root, metrics.flow)
        addCounterFields(root, metrics)
        // Adds iaf keys only when the snapshot has IAF metrics.
        addIafFields(root, metrics.iaf)
        root["placements"] = buildPlacements(metrics)
        root["instances"] = buildInstances(metrics.cache.instances)
        // Removes only top-level null entries. Nested instance and rule maps are kept as built,
        // and placement maps are filtered in toFormatMetrics.
        root.removeNullValues()
        return gson.toJson(root)
    }

    private fun baseFields(
        descriptor: LogDescriptor,
        activeUptimeMs: Long,
        totalUptimeMs: Long,
        sdkTime: SdkTimeInfo,
        snapshotSequence: Long
    ): MutableMap<String, Any?> {
        // linkedMapOf returns the mutable, ordered map that the later helpers append to. Version 1
        // is fixed here for every snapshot.
        return linkedMapOf(
            "v" to 1,
            "snapshot_sequence" to snapshotSequence,
            "ad_cache_type" to descriptor.key,
            "active_uptime_ms" to activeUptimeMs,
            "total_uptime_ms" to totalUptimeMs,
            "sdk_active_uptime_ms" to sdkTime.activeUptimeMillis,
            "sdk_total_uptime_ms" to sdkTime.totalUptimeMillis
        )
    }

    private fun addConfigurationFields(
        root: MutableMap<String, Any?>,
        configuration: ConfigurationMetrics
    ) {
        root["config_min"] = configuration.minCacheSize
        root["config_max"] = configuration.maxCacheSize
        root["config_parallelism"] = configuration.parallelism
        root["config_greedy"] = configuration.greedy
        root["config_retry_initial_delay_ms"] = configuration.retry.initialDelayMillis
        root["config_retry_base"] = configuration.retry.base
        root["config_retry_limit"] = configuration.retry.limit
        // The flag depends only on whether an IAF configuration exists. When it is absent, the
        // rules key still gets an empty list rather than null, so removeNullValues keeps it.
        root["config_iaf_enabled"] = configuration.iaf != null
        root["config_iaf_rules"] = configuration.iaf?.rules.orEmpty().map { rule ->
            mapOf(
                "sequence" to rule.sequence.joinToString(","),
                "min_value_ratio" to rule.minValueRatio,
                "require_target_value" to rule.requireTargetValue
            )
        }
    }

    private fun addStarvationFields(
        root: MutableMap<String, Any?>,
        starvation: StarvationMetrics
    ) {
        root["starvation_time_to_first_ad_ms"] = starvation.timeToFirstAdMillis
        root["starvation_initial_attempts"] = starvation.initialAttempts
        root["starvation_initial_no_fills"] = starvation.initialNoFills
        root["starvation_initial_failures"] = starvation.initialFailures
        root["starvation_empty_episodes"] = starvation.emptyEpisodes
        root["starvation_empty_time_total_ms"] = starvation.emptyTimeTotalMillis
        root["starvation_empty_time_max_ms"] = starvation.emptyTimeMaxMillis
        root["starvation_empty_time_backoff_ms"] = starvation.emptyTimeBackoffMillis
        root["starvation_empty_time_idle_ms"] = starvation.emptyTimeIdleMillis
    }

    private fun addFlowFields(
        root: MutableMap<String, Any?>,
        flow: CacheFlowMetrics
    ) {
        root["flow_ads_added"] = flow.adsAdded
        root["flow_ads_used"] = flow.adsUsed
        root["flow_ads_expired"] = flow.adsExpired
        root["flow_ads_dropped"] = flow.adsDropped
        // A null average stays null and is later dropped from the output. A value of 0.456 is
        // written as 0.46.
        root["flow_ecpm_avg"] = flow.ecpmAddedAverage?.roundEcpm()
        root["flow_ecpm_max"] = flow.ecpmAddedMax?.roundEcpm()
        root["flow_ecpm_min"] = flow.ecpmAddedMin?.roundEcpm()
        root["flow_ecpm_lost_avg"] = flow.ecpmLostAverage?.roundEcpm()
    }

    private fun addCounterFields(
        root: MutableMap<String, Any?>,
        metrics: AdRepoFormatMetricsSnapshot
    ) {
        root["waterfall_attempts"] = metrics.waterfall.attempts
        root["waterfall_fills"] = metrics.waterfall.fills
        root["waterfall_no_fills"] = metrics.waterfall.noFills
        root["waterfall_failures"] = metrics.waterfall.failures
        root["retry_activations"] = metrics.retry.activations
        root["retry_wait_total_ms"] = metrics.retry.waitTotalMillis
        root["retry_wait_while_empty_ms"] = metrics.retry.waitWhileEmptyMillis
        root["retry_delay_max_ms"] = metrics.retry.delayMaxMillis
        root["retry_resets"] = metrics.retry.resets
        root["load_demand_requests"] = metrics.loadDemand.requests
        root["load_demand_deferred_requests"] = metrics.loadDemand.deferredRequests
        root["load_demand_pending_requests"] = metrics.loadDemand.pendingRequests
        root["load_demand_resolution_wait_avg_ms"] = metrics.loadDemand.resolutionWaitAverageMillis
        root["load_demand_resolution_wait_max_ms"] = metrics.loadDemand.resolutionWaitMaxMillis
        root["show_demand_consume_attempts"] = metrics.showDemand.consumeAttempts
        root["show_demand_empty_attempts"] = metrics.showDemand.emptyAttempts
    }

    private fun addIafFields(
        root: MutableMap<String, Any?>,
        iaf: IafMetrics?
    ) {
        // Without IAF metrics no iaf_ keys are written at all, unlike the config_iaf keys, which
        // are always present.
        if (iaf == null) {
            return
        }
        root["iaf_loads"] = iaf.loads
        root["iaf_shows"] = iaf.shows
        root["iaf_shows_with_target"] = iaf.showsWithTarget
        root["iaf_shows_without_target"] = iaf.showsWithoutTarget
    }

    private fun buildPlacements(metrics: AdRepoFormatMetricsSnapshot): List<Map<String, Any?>> {
        // Lazy placements come first in the array, then non-lazy ones, following the order built
        // in buildAllPlacementConfigurations.
        return buildAllPlacementConfigurations(metrics.configuration).map { descriptor ->
            descriptor.metrics.toFormatMetrics(metrics.waterfall, descriptor.lazy)
        }
    }

    private fun buildInstances(instances: List<InstanceMetrics>): List<Map<String, Any?>> {
        // Instance maps are not null-filtered, so a null field here stays in the entry.
        return instances.map { instance ->
            mapOf(
                "id" to instance.id,
                "partner" to instance.partner,
                "ecpm" to instance.ecpm.roundEcpm(),
                "priority" to instance.priority,
                "placement" to instance.placement
            )
        }
    }

    private fun buildAllPlacementConfigurations(
        configuration: ConfigurationMetrics
    ): List<PlacementConfiguration> {
        // The two lists are concatenated without deduplication. An id present in both produces two
        // entries that differ only in lazy.
        return configuration.lazyPlacements.map { placement ->
            PlacementConfiguration(
                metrics = placement,
                lazy = true
            )
        } + configuration.placements.map { placement ->
            PlacementConfiguration(
                metrics = placement,
                lazy = false
            )
        }
    }

    /**
     * Builds one placement entry. It uses the first waterfall stats entry whose id matches; when
     * none match, counters come out as 0 and the nullable latency and eCPM fields are dropped.
     */
    private fun PlacementConfigurationMetrics.toFormatMetrics(
        waterfall: WaterfallMetrics,
        lazy: Boolean
    ): Map<String, Any?> {
        // Placements without waterfall stats are reported with zeroed counters
        val placementStats =
            waterfall.placements.firstOrNull { placement -> placement.id == id }
                ?: PlacementMetrics(id, 0L, 0L, 0L, 0L, null, null, null, null, null)
        // Key order in the placement object follows this declaration order.
        val values = linkedMapOf<String, Any?>(
            "id" to id,
            "lazy" to lazy,
            "single_load" to singleLoad,
            "fill_on_close" to fillOnClose,
            "attempts" to placementStats.attempts,
            "fills" to placementStats.fills,
            "no_fills" to placementStats.noFills,
            "failures" to placementStats.failures,
            "load_latency_avg_ms" to placementStats.loadLatencyAvgMs,
            "load_latency_max_ms" to placementStats.loadLatencyMaxMs,
            "ecpm_avg" to placementStats.ecpmAvg?.roundEcpm(),
            "ecpm_min" to placementStats.ecpmMin?.roundEcpm(),
            "ecpm_max" to placementStats.ecpmMax?.roundEcpm()
        )
        // Only nulls are removed; zero counters from the fallback stats remain in the entry.
        values.removeNullValues()
        return values
    }

    private fun MutableMap<String, Any?>.removeNullValues() {
        entries.removeAll { entry -> entry.isNullValue() }
    }

    private fun Map.Entry<String, Any?>.isNullValue(): Boolean = value == null

    /**
     * Scales by 100, rounds to the nearest Int and scales back, so 1.234 gives 123.4, then 123,
     * then 1.23. roundToInt throws on NaN and clamps values beyond the Int range.
     */
    private fun Double.roundEcpm(): Double {
        return (this * 100.0).roundToInt() / 100.0
    }

    private fun AdSpotType.toLogDescriptor(): LogDescriptor {
        // The nested when expressions have no else branch. A new subtype or value therefore needs
        // its own branch here, or compilation fails.
        return when (this) {
            is ValueWrapper -> when (value) {
                BannerPrimary -> AdCacheTypes.BANNER_PHONE
                BannerTertiary -> AdCacheTypes.BANNER_TABLET
                BannerSecondary -> AdCacheTypes.BANNER_MREC
                is AdaptiveSize -> AdCacheTypes.BANNER_ADAPTIVE
            }
            is AdConfigTyped -> when (value) {
                BannerStandardType -> AdCacheTypes.ITT
                BannerLeaderType -> AdCacheTypes.REWARDED
                AppOpenDefault -> AdCacheTypes.APP_OPEN
            }
            is NativeSizeHolder -> when (size) {
                Native.Size.COMPACT -> AdCacheTypes.NATIVE_COMPACT
                Native.Size.STANDARD -> AdCacheTypes.NATIVE_STANDARD
            }
        }
    }
}
