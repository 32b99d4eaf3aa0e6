/*
 * Holds the init response as parsed from JSON, with each property bound to its key by
 * SerializedName, and converts it into an InitResponse2 through toConfiguration. That method sends
 * each nested DTO through its own conversion, wraps the economic area string in EconomicArea and
 * turns the background time from milliseconds into a Duration. It also fills defaults for some
 * absent optional values and passes the caller's fallback strategy through unchanged.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.consent.EconomicArea
import com.drabenex.xmediator.core.domain.plugin.PluginType
import com.drabenex.xmediator.core.utils.logging.config.LoggersConfiguration
import json.SerializedName
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Partners, both timeouts, stats and toggles are non-null, so the response must carry them; every
 * other field may be absent. Short keys such as "ar", "sbic" and "context" are bound to longer
 * property names here.
 */
data class InitResponseDTO(
    @SerializedName("partners") val partners: List<EventRecord>,
    @SerializedName("init_timeout") val initTimeout: Long,
    @SerializedName("auction_timeout") val auctionTimeout: Long,
    @SerializedName("stats") val stats: StatsDto,
    @SerializedName("retry_load") val retryLoadConfigurationDTO: RetryLoadConfiguration?,
    @SerializedName("toggles") val toggles: Set<String>,
    @SerializedName("economic_area") val economicArea: String?,
    @SerializedName("remote_config") val remoteConfig: Map<String, Any?>?,
    @SerializedName("is_test_device") val isTestDevice: Boolean?,
    @SerializedName("sleep_duration") val sleepDuration: Long?,
    @SerializedName("max_session_background_time") val maxSessionBackgroundTime: Long?,
    @SerializedName("ab_tests") val abTests: List<PlacementDto>?,
    @SerializedName("ar") val adRepositoryConfig: AdRepositoryConfigDto?,
    @SerializedName("mappings") val mappings: Map<String, NetworkDto>?,
    @SerializedName("sbic") val instanceCachingConfig: InstanceCachingConfigDto?,
    @SerializedName("events_config") val eventsConfig: EventsConfigDto?,
    @SerializedName("loggers") val loggersConfiguration: LoggersConfigDto?,
    @SerializedName("scope") val scope: String?,
    @SerializedName("viewability") val viewability: Map<String, RemoteViewabilityConfig>?,
    @SerializedName("capping") val cappingConfiguration: CappingConfigDto?,
    @SerializedName("ad_quality") val adQualityConfiguration: EventRecord?,
    @SerializedName("plugins") val plugins: PluginsConfig?,
    @SerializedName("context") val userContext: UserContextDto?,
    @SerializedName("cache_ttl") val cacheTtl: Long?
) {

    // Only some absent values get defaults: sleepDuration becomes 10000, mappings and viewability
    // become empty maps, and loggers fall back to LoggersConfiguration.disabled. Placements,
    // retry, caching, events, capping, ad quality and the others stay null when missing. Plugins
    // are always a list: MMP entries come first, then analytics entries. For example, two MMP
    // plugins with no analytics list give a list of two MMP plugins, and a missing plugins object
    // gives an empty list.
    fun toConfiguration(fallbackStrategy: FallbackStrategy): InitResponse2 {
        return InitResponse2(
            partners = partners.map { it.toPartner() },
            initTimeout = initTimeout,
            auctionTimeout = auctionTimeout,
            stats = stats.toStats(),
            retryLoadConfiguration = retryLoadConfigurationDTO?.toConfiguration(),
            economicArea = economicArea?.let { EconomicArea(it) },
            remoteConfig = remoteConfig,
            isTestDevice = isTestDevice,
            sleepDuration = sleepDuration ?: 10000L,
            maxSessionBackgroundTime = maxSessionBackgroundTime?.toDuration(DurationUnit.MILLISECONDS),
            placements = abTests?.map { it.toPlacement() },
            adRepositoryConfig = adRepositoryConfig?.toConfig(),
            mappings = mappings?.mapValues { it.value.toNetwork() } ?: mapOf(),
            instanceCachingConfig = instanceCachingConfig?.toConfig(),
            eventsConfig = eventsConfig?.toConfig(),
            loggersConfiguration = loggersConfiguration?.toLoggersConfiguration() ?: LoggersConfiguration.disabled,
            scope = scope,
            viewability = viewability?.mapValues { it.value.build() } ?: emptyMap(),
            cappingConfiguration = cappingConfiguration?.toConfig(),
            adQualityConfiguration = adQualityConfiguration?.toPartner(),
            plugins = plugins?.mmp.orEmpty().map { it.toPlugin(PluginType.MMP) } +
                   plugins?.analytics.orEmpty().map { it.toPlugin(PluginType.ANALYTICS) },
            toggles = toggles,
            fallbackStrategy = fallbackStrategy
        )
    }
}
