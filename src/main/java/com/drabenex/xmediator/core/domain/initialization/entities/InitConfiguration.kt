package com.drabenex.xmediator.core.domain.initialization.entities

import com.drabenex.xmediator.core.domain.adrepository.entities.AdRepositoryConfig
import com.drabenex.xmediator.core.domain.core.BackoffPolicy
import com.drabenex.xmediator.core.domain.tracking.BatchNotifierConfiguration
import com.drabenex.xmediator.core.domain.cache.InstanceCachingConfig
import com.drabenex.xmediator.core.utils.logging.config.LoggersConfiguration

/**
 * The configuration the init answer gives: the partners to mediate, the timeouts, and the settings
 * of the SDK's services for this session.
 */
data class InitConfiguration(
    val configId: String?,
    val config: Map<String, Any?>,
    val partners: List<Partner>,
    val networks: Map<String, InitializationNetwork>,
    val initTimeout: Long,
    val auctionTimeout: Long,
    val pacingSleepDuration: Long,
    val timeout: Long,
    val stats: Stats,
    val backoffPolicy: BackoffPolicy?,
    val initializationEvents: List<AbTest>?,
    val sessionParams: Map<String, Any?>,
    val consentString: String?,
    val cacheConfig: InstanceCachingConfig?,
    val batchConfig: BatchNotifierConfiguration?,
    val bannerWatchdogTime: Long?,
    val isTestDevice: Boolean,
    val loggingConfig: LoggersConfiguration,
    val adRepositoryConfig: AdRepositoryConfig?,
    val scope: String? = null,
    val adQualityConfiguration: Partner? = null,
)
