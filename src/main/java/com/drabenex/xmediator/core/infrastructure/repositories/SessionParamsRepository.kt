package com.drabenex.xmediator.core.infrastructure.repositories

import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.adrepository.entities.AdRepositoryConfig
import com.drabenex.xmediator.core.domain.cache.InstanceCachingConfig
import com.drabenex.xmediator.core.domain.core.BackoffPolicy
import com.drabenex.xmediator.core.domain.initialization.InitializationState
import com.drabenex.xmediator.core.domain.initialization.entities.AbTest
import com.drabenex.xmediator.core.domain.initialization.entities.InitParams
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.drabenex.xmediator.core.domain.initialization.entities.StatsParams
import com.drabenex.xmediator.core.domain.tracking.BatchNotifierConfiguration

/**
 * The session-wide settings: the app key and init settings given at start, the current session,
 * and the values the init answer set. Each keeps its default until initialization assigns it.
 */
object SessionParamsRepository : InitializationState {
    @JvmField var initSettings: InitSettings = InitSettings()
    @JvmField var configId: String? = null
    @JvmField var initParams: InitParams = InitParams(10_000L, 10_000L, 10_000L)
    @JvmField var statsParams: StatsParams = StatsParams(0, 0)
    @JvmField var partners: List<Partner> = emptyList()
    @JvmField var exponentialBackoff: BackoffPolicy = BackoffPolicy.NoBackoff.INSTANCE
    @JvmField var backoffPolicy: BackoffPolicy = BackoffPolicy.NoBackoff.INSTANCE
    @JvmField var initializationEvents: List<AbTest>? = null
    @JvmField var cacheConfig: InstanceCachingConfig? = null
    @JvmField var batchConfig: BatchNotifierConfiguration? = null
    @JvmField var adRepositoryConfig: AdRepositoryConfig = AdRepositoryConfig(emptyList(), null, null)
    @JvmField var prebidParams: PrebidParams = PrebidParams(0L)

    override fun getAppKey(): String = DependencyContainer.initializer.state.appKey ?: ""

    override fun getAdRepository(): AdRepositoryConfig = adRepositoryConfig

    override fun getInitParams(): InitParams = initParams

    override fun getSettings(): InitSettings = initSettings

    fun getSessionId(): String = DependencyContainer.sessionManager.session.id

    /**
     * The stats windows, in hours, from the init answer: the histogram looks back historyHours,
     * and stored results older than maxHistoryHours are purged.
     */
    object ImpressionsTimeout {
        val Histogram: Int get() = statsParams.historyHours
        val Cleanup: Int get() = statsParams.maxHistoryHours
    }

    /**
     * How long a prebid round waits for each bidder.
     */
    class PrebidParams(val biddersTimeout: Long)
}
