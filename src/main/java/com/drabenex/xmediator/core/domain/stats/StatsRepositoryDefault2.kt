package com.drabenex.xmediator.core.domain.stats

import com.drabenex.xmediator.core.domain.mediation.StatsDataPoint

import com.drabenex.android.xmediator.device_properties.DeviceProperties
import com.drabenex.android.xmediator.device_properties.domain.InfoLevel
import com.drabenex.android.xmediator.device_properties.domain.DeviceIdentifierKey
import com.drabenex.android.xmediator.device_properties.domain.lowerCaseName
import com.drabenex.xmediator.core.domain.initialization.SessionManager
import com.drabenex.xmediator.core.utils.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicInteger

internal class StatsRepositoryDefault2(
    val sessionManager: SessionManager
) : StatsRepository {

    /**
     * Stays null until assigned; until then waterfall results are dropped and ad stats come back
     * null.
     */
    var localStore: StatsRepositoryDefault? = null

    private val scope = CoroutineScope(SupervisorJob() + AppDispatchers().io)
    private val store = StatsStore(sessionManager)

    override suspend fun addWaterfallResult(waterfallResult: StatsWaterfallResult) {
        withContext(scope.coroutineContext) {
            localStore?.addWaterfallResult(waterfallResult)
        }
    }

    override fun setLastAdTimestamp(timestamp: Long) {
        store.latencies.offer(timestamp)
        // Trims to ten timestamps: once an eleventh is added, the oldest is removed.
        if (store.latencies.size > 10) {
            store.latencies.poll()
        }
    }

    @Suppress("MagicNumber")
    fun recordNetworkLatency(name: String, latency: Long) {
        // A repeated name overwrites its latency, so the published list holds each name once.
        store.networkLatencies[name] = latency
        DeviceProperties.addCustomProperty(
            DeviceIdentifierKey.NETWORK_READY.lowerCaseName() to getNetworkNames(),
            infoLevel = InfoLevel.UNSET
        )
    }

    fun getNetworkNames(): List<String> = store.networkLatencies.keys.toList()

    /**
     * A successful network initialization marks the network ready.
     */
    override fun addNetworkInitialization(
        time: Long,
        operation: StatsDataPoint.Operations,
        status: StatsDataPoint.Status,
        network: String,
        placementId: String?,
    ) {
        if (operation == StatsDataPoint.Operations.INITIALIZATION && status is StatsDataPoint.Status.Success) {
            recordNetworkLatency(network, time)
        }
    }

    override fun clearPlacement(placementId: String) {
        // putIfAbsent keeps an existing counter, so the first call gives 1 and each later call
        // adds one.
        store.placementCounts.putIfAbsent(placementId, AtomicInteger(0))
        store.placementCounts[placementId]?.incrementAndGet()
    }

    override suspend fun getAdStats(placementId: String) =
        withContext(scope.coroutineContext) {
            localStore?.getAdStats(placementId)
        }
}
