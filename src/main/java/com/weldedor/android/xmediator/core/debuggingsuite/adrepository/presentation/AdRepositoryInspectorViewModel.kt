/*
 * Keeps the Ad Repository Inspector's on-screen state in two state flows, one for per-ad-type
 * configurations and one for general uptime info. Both are rebuilt by refreshData from the cache
 * snapshot, the SDK uptime and the current session. Refreshes happen on loadData, on each ad
 * lifecycle callback, and on a one-second loop once startAutoRefresh is called. loadData
 * subscribes this object as a cache listener only once, and onCleared stops the jobs and
 * unsubscribes. Cache actions and the metrics JSON summary are passed straight to the data
 * provider and serializer.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.adrepository.presentation

import android.app.Activity
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.domain.AdRepositoryGeneralInfo
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.domain.AdRepositoryInspectorDataProvider
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.domain.ConfigInfo
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.domain.SessionUptimeInfo
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.domain.UptimeInfo
import com.weldedor.android.xmediator.core.internal.AdLifecycleListener
import com.weldedor.android.xmediator.core.internal.AdSpotType
import com.weldedor.android.xmediator.core.internal.CacheStateProvider
import com.weldedor.android.xmediator.core.internal.CacheStatsSerializer
import com.weldedor.android.xmediator.core.internal.PlacementInstanceSummary
import com.weldedor.android.xmediator.core.internal.SessionInfo
import com.weldedor.android.xmediator.core.internal.UptimeProvider
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Headless ViewModel for the Ad Repository Inspector.
 *
 * Owns all inspector state and logic. The [CoroutineScope] is injected by the host.
 */
internal class AdRepositoryInspectorViewModel(
    private val dataProvider: AdRepositoryInspectorDataProvider,
    private val scope: CoroutineScope,
    private val cacheStateProvider: CacheStateProvider,
    private val uptimeProvider: UptimeProvider,
    private val sessionInfoProvider: () -> SessionInfo,
    private val summaryFormatter: CacheStatsSerializer,
) : AdLifecycleListener {

    // MARK: - Constants

    companion object {
        /**
         * The Duration round trip gives a plain Long of 1000 ms, which delay takes directly.
         */
        private val autoRefreshIntervalMs = 1000L.milliseconds.inWholeMilliseconds
    }

    // MARK: - State flows

    private val _configurations = MutableStateFlow<List<ConfigInfo>>(emptyList())
    /**
     * Read-only view for the UI, replaced as a whole list on every refresh.
     */
    val configurations: StateFlow<List<ConfigInfo>> = _configurations

    /**
     * Stays null until the first refreshData has run.
     */
    private val _generalInfo = MutableStateFlow<AdRepositoryGeneralInfo?>(null)
    val generalInfo: StateFlow<AdRepositoryGeneralInfo?> = _generalInfo

    // MARK: - Private state

    private var autoRefreshJob: Job? = null
    /**
     * Tracked so that a new loadData or onCleared can cancel an unfinished load.
     */
    private var loadDataJob: Job? = null

    /**
     * Subscription guard. Set to `true` once [loadData] has subscribed to the cache
     * services and reset by [onCleared]. Prevents subscribing again on later loads.
     */
    private var isSubscribed: Boolean = false

    // MARK: - AdLifecycleListener

    /**
     * Triggers a full data refresh so the UI picks up the latest cache state.
     */
    override fun onAdded(summary: PlacementInstanceSummary) {
        // Each event launches its own refresh coroutine, which neither loadDataJob nor
        // autoRefreshJob tracks.
        scope.launch { refreshData() }
    }

    override fun onExpired(summary: PlacementInstanceSummary) {
        scope.launch { refreshData() }
    }

    override fun onRemoved(summary: PlacementInstanceSummary) {
        scope.launch { refreshData() }
    }

    // Cancels the running jobs and unsubscribes from the cache services.
    fun onCleared() {
        // Jobs are cancelled and nulled before unsubscribing, so startAutoRefresh and loadData can
        // start fresh afterwards.
        loadDataJob?.cancel()
        loadDataJob = null

        autoRefreshJob?.cancel()
        autoRefreshJob = null

        dataProvider.unsubscribeFromCacheServices(this)
        // Resetting the guard lets a later loadData subscribe again.
        isSubscribed = false
    }

    // MARK: - Data loading

    private suspend fun refreshData() {
        // The snapshot may be null, and then every configuration's metrics and smartBuffer end up
        // null.
        val snapshot = cacheStateProvider.snapshot()

        _configurations.value = dataProvider.getConfigurations().map {
            // Each configuration keeps its fields and only gets the snapshot metrics for its own
            // type, for example null when the snapshot has no entry for that type.
            it.copy(metrics = snapshot?.metrics?.get(it.type))
        }
        val sessionInfo = sessionInfoProvider.invoke()
        _generalInfo.value = AdRepositoryGeneralInfo(
            smartBuffer = snapshot?.let { UptimeInfo(it.activeUptimeMillis, it.totalUptimeMillis) },
            sdk = uptimeProvider.currentElapsed().let {
                UptimeInfo(it.activeUptimeMillis, it.totalUptimeMillis)
            },
            session = SessionUptimeInfo(
                id = sessionInfo.id,
                startDateMillis = sessionInfo.startDate,
                uptime = UptimeInfo(sessionInfo.activeDuration, sessionInfo.totalDuration),
            ),
        )
    }

    fun loadData() {
        loadDataJob?.cancel()
        // A second loadData cancels the first before launching, so only the latest load's refresh
        // and subscribe step is pending.
        loadDataJob = scope.launch {
            refreshData()
            // Subscribing happens after the first refresh. The guard keeps repeated loads from
            // registering this listener twice.
            if (!isSubscribed) {
                dataProvider.subscribeToCacheServices(this@AdRepositoryInspectorViewModel)
                isSubscribed = true
            }
        }
    }

    // MARK: - Cache operations

    fun popCache(adSpotType: AdSpotType) {
        dataProvider.popCache(adSpotType)
    }

    fun showAd(activity: Activity, adSpotType: AdSpotType) {
        dataProvider.showAd(activity, adSpotType)
    }

    fun popEditAd(
        adSpotType: AdSpotType,
        floorPrice: Float,
        durationMs: Int,
    ) {
        dataProvider.popEditAd(adSpotType, floorPrice, durationMs)
    }

    // MARK: - Metrics helpers

    fun metricsSummaryJson(adSpotType: AdSpotType): String? {
        // Returns null when there is no snapshot or no metrics for the given type, so callers must
        // handle a missing summary.
        val snapshot = cacheStateProvider.snapshot() ?: return null
        val m = snapshot.metrics[adSpotType] ?: return null
        val elapsed = uptimeProvider.currentElapsed()
        return summaryFormatter.serialize(
            adSpotType,
            m,
            snapshot.activeUptimeMillis,
            snapshot.totalUptimeMillis,
            elapsed,
            0L,
        )
    }

    fun startAutoRefresh() {
        // Calling it again while the loop runs does nothing, so at most one loop exists.
        if (autoRefreshJob?.isActive == true) return
        autoRefreshJob = scope.launch {
            while (isActive) {
                // The delay comes first, so the first automatic refresh lands one second after
                // start. The loop ends when the job or scope is cancelled.
                delay(autoRefreshIntervalMs)
                refreshData()
            }
        }
    }
}
