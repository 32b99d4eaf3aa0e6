/*
 * Holds the configuration returned by initialization as one data-class value: partner setups,
 * timeouts, stats, retry, caching, events, logging, capping, ad quality, plugins, toggles and
 * fallback strategy.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.consent.EconomicArea
import com.drabenex.xmediator.core.utils.logging.config.LoggersConfiguration
import kotlin.time.Duration

/**
 * Many sections are nullable and may be absent. Timeouts and pacing are plain Long values whose
 * units are not fixed here, while maxSessionBackgroundTime is a Duration.
 */
data class InitResponse(
    val partners: ArrayList<MediationPartnerConfiguration>,
    val initTimeout: Long,
    val auctionTimeout: Long,
    val stats: StatsConfiguration,
    val retryLoadConfiguration: RetryLoadConfiguration?,
    val economicArea: EconomicArea?,
    val remoteConfig: Map<String, Any?>?,
    val isTestDevice: Boolean?,
    val pacingSleepDuration: Long,
    val maxSessionBackgroundTime: Duration?,
    val abTests: List<Map<String, Any?>?>?,
    val adRepositoryConfig: AdRepositoryConfig?,
    val mappings: Map<String, Any?>,
    val instanceCachingConfig: InstanceCachingConfig?,
    val eventsConfig: EventsConfig?,
    val loggersConfiguration: LoggersConfiguration,
    val scope: String?,
    val viewabilityConfigurations: Map<String, Any?>,
    val cappingConfiguration: CappingConfiguration?,
    val adQualityConfiguration: AdQualityConfiguration?,
    val plugins: List<Map<String, Any?>?>,
    val toggles: Set<String>,
    val fallbackStrategy: FallbackStrategy
)
