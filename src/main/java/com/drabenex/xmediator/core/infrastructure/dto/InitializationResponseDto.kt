package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adrepository.entities.AdRepositoryConfig
import com.drabenex.xmediator.core.domain.core.BackoffPolicy
import com.drabenex.xmediator.core.domain.initialization.entities.AbTest
import com.drabenex.xmediator.core.domain.initialization.entities.InitConfiguration
import com.drabenex.xmediator.core.domain.initialization.entities.Stats
import com.drabenex.xmediator.core.utils.logging.config.LoggersConfiguration
import com.google.gson.annotations.SerializedName
import com.weldedor.android.xmediator.core.internal.LoggersConfigDto

/**
 * The init answer. Parsed by Gson, which does not enforce Kotlin nullability, so every optional
 * key is nullable and gets its default in configuration().
 */
data class InitializationResponseDto(
    @SerializedName("config_id") val configId: String?,
    @SerializedName("toggles") val toggles: Set<String>?,
    @SerializedName("partners") val partners: List<PartnerDto>?,
    @SerializedName("networks") val networks: Map<String, InitializationNetworkDTO>?,
    @SerializedName("init_timeout") val initTimeout: Long?,
    @SerializedName("auction_timeout") val auctionTimeout: Long?,
    @SerializedName("sleep_duration") val sleepDuration: Long?,
    @SerializedName("pre_init_timeout") val preInitTimeout: Long?,
    @SerializedName("stats") val stats: StatsDTO?,
    @SerializedName("backoff") val backoff: BackoffDto?,
    @SerializedName("ab_tests") val abTests: List<AbTest>?,
    @SerializedName("session_params") val sessionParams: Map<String, Any?>?,
    @SerializedName("consent_string") val consentString: String?,
    @SerializedName("sbic") val instanceCachingConfig: InstanceCachingConfigDto?,
    @SerializedName("banner_watchdog_time") val bannerWatchdogTime: Long?,
    @SerializedName("is_test_device") val isTestDevice: Boolean?,
    @SerializedName("loggers") val loggers: LoggersConfigDto?,
    @SerializedName("remote_config") val remoteConfig: Map<String, Any?>?,
    @SerializedName("scope") val scope: String? = null,
    @SerializedName("ad_quality") val adQuality: PartnerDto? = null,
    @SerializedName("ar") val adRepository: AdRepositoryDto? = null,
) {
    fun toggles(): Set<String> = toggles.orEmpty()

    fun configuration() = InitConfiguration(
        configId = configId,
        config = remoteConfig.orEmpty(),
        partners = partners.orEmpty().map { it.toPartner() },
        networks = networks.orEmpty().mapValues { it.value.toEntity() },
        initTimeout = initTimeout ?: 10_000L,
        auctionTimeout = auctionTimeout ?: 10_000L,
        pacingSleepDuration = sleepDuration ?: 10_000L,
        timeout = preInitTimeout ?: 10_000L,
        stats = stats?.toDomainStats() ?: Stats(0, 0),
        backoffPolicy = backoff?.toPolicy(),
        initializationEvents = abTests,
        sessionParams = sessionParams.orEmpty(),
        consentString = consentString,
        cacheConfig = instanceCachingConfig?.toCacheConfig(),
        batchConfig = null,
        bannerWatchdogTime = bannerWatchdogTime,
        isTestDevice = isTestDevice ?: false,
        loggingConfig = loggers?.toLoggersConfiguration() ?: LoggersConfiguration.disabled,
        adRepositoryConfig = adRepository?.toConfig(),
        scope = scope,
        adQualityConfiguration = adQuality?.toPartner(),
    )

    data class BackoffDto(
        @SerializedName("initial_delay") val initialDelay: Int,
        @SerializedName("multiplier") val multiplier: Float,
        @SerializedName("max_delay") val maxDelay: Int,
    ) {
        fun toPolicy(): BackoffPolicy = BackoffPolicy.ExponentialBackoff(initialDelay, multiplier, maxDelay)
    }

    /**
     * The ad repository's section: one configuration per ad type, under the type's short code. The
     * phone banner's serves the detected banner size; types this build does not cache are left out.
     */
    data class AdRepositoryDto(
        @SerializedName("itt") val interstitial: AdTypeConfigDTO?,
        @SerializedName("rew") val rewarded: AdTypeConfigDTO?,
        @SerializedName("ban") val banner: AdTypeConfigDTO?,
        @SerializedName("ban_m") val bannerMrec: AdTypeConfigDTO?,
        @SerializedName("parallelism") val parallelism: Int?,
        @SerializedName("cre") val cacheReportConfig: CacheReportConfigDto?,
    ) {
        fun toConfig() = AdRepositoryConfig(
            listOfNotNull(
                banner?.toEntity(AdCacheType.phone),
                bannerMrec?.toEntity(AdCacheType.mrec),
                interstitial?.toEntity(AdCacheType.interstitial),
                rewarded?.toEntity(AdCacheType.rewarded),
            ),
            parallelism,
            cacheReportConfig?.toCacheConfig(),
        )
    }
}
