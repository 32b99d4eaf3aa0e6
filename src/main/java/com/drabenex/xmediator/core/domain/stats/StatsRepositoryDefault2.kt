/*
 * Collects ad statistics in memory through a StatsStore and, when localStore is set, also writes
 * them to that persistent store. Writes come in through addWaterfallResult, setLastAdTimestamp,
 * addNetworkInitialization and registerLoadAttempt. getAdStats merges the in-memory values, the
 * local store's results and the three CPM loaders into one map per placement. Every local-store
 * call is guarded, so a store failure only drops data and never fails the caller. The in-memory
 * CPM queues, latency samples and request counts are cleared whenever the session changes.
 */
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
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

class StatsRepositoryDefault2(
    val sessionManager: SessionManager
) : StatsRepository {

    /**
     * While this is null, the repository keeps stats in memory only, and every loader returns
     * null.
     */
    var localStore: LocalStatsRepository? = null

    /**
     * getAdStats runs the loaders on this IO scope, and the SupervisorJob stops one failed child
     * from cancelling the others.
     */
    internal val scope = CoroutineScope(SupervisorJob() + AppDispatchers().io)
    /**
     * StatsStore registers itself with the session manager, so a new session wipes the per-session
     * data.
     */
    internal val store = StatsStore(sessionManager)

    /**
     * Keeps the result's eCPM in memory (at most 100 per placement: the 101st add evicts the
     * oldest) and copies the result to the local store when there is one. A failed persistent
     * write is logged and otherwise ignored.
     */
    override suspend fun addWaterfallResult(waterfallResult: StatsWaterfallResult) {
        store.cpmsByNetwork.getOrPut(waterfallResult.placementId) {
            ConcurrentLinkedQueue()
        }.apply {
            // With 100 CPMs already queued, adding a 101st makes the size 101, so poll drops the
            // oldest one.
            add(waterfallResult.ecpm)
            if (size > 100) {
                poll()
            }
        }
        try {
            val statsRepo = localStore ?: return
            withContext(statsRepo.coroutineContext) { statsRepo.addWaterfallResult(waterfallResult) }
        } catch (t: Throwable) {
            XMediatorLogger.warning { "Unexpected error: ${t.message}" }
            XMediatorLogger.debug { t.stackTraceToString() }
        }
    }

    /**
     * Only the 10 most recent values are kept, and getAdStats reports their mean as
     * round_trip_latency.
     */
    override fun setLastAdTimestamp(timestamp: Long) {
        store.latencies.offer(timestamp)
        if (store.latencies.size > 10) {
            store.latencies.poll()
        }
    }

    @Suppress("MagicNumber")
    fun recordNetworkLatency(name: String, latency: Long) {
        // A later report for the same name overwrites the earlier value.
        store.networkLatencies[name] = latency
        // The full name list is published again on each call, so the property always shows every
        // network recorded so far.
        DeviceProperties.addCustomProperty(
            DeviceIdentifierKey.NETWORK_READY.lowerCaseName() to getNetworkNames(),
            infoLevel = InfoLevel.UNSET
        )
    }

    /**
     * The list is a copy, so later changes to the map do not affect it.
     */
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
        // Only successful initializations are recorded, and the time passed in becomes that
        // network's latency.
        if (operation == StatsDataPoint.Operations.INITIALIZATION && status is StatsDataPoint.Status.Success) {
            recordNetworkLatency(network, time)
        }
    }

    override fun registerLoadAttempt(placementId: String) {
        // putIfAbsent lets callers that race on the first attempt share one counter, so two calls
        // give a count of 2.
        store.placementCounts.putIfAbsent(placementId, AtomicInteger(0))
        store.placementCounts[placementId]?.incrementAndGet()
    }

    /**
     * The placement's stats: the in-memory CPMs, the local store's histogram and session CPMs,
     * the mean round-trip latency (-1 with no samples), the time since the last ad, the request
     * count and the session id. Local store failures are logged and leave their keys out.
     */
    override suspend fun getAdStats(placementId: String): Map<String, Any> = mutableMapOf<String, Any>().apply {
        // Copying the queue first makes cpm_last and impression_count agree, so a queue of [1.0,
        // 2.5] gives 2.5 and 2.
        val cpmsSnapshot = store.cpmsByNetwork[placementId]?.toList() ?: emptyList()
        if (cpmsSnapshot.isNotEmpty()) {
            put("cpm_last", cpmsSnapshot.last())
            put("impression_count", cpmsSnapshot.count())
        }

        try {
            // putAll runs after the in-memory values, so any key the store also returns takes the
            // store's value.
            localStore?.getStats(placementId)?.let { putAll(it) }
        } catch (t: Throwable) {
            XMediatorLogger.warning { "Unexpected error: ${t.message}" }
            XMediatorLogger.debug { t.stackTraceToString() }
        }

        val latencyList = store.latencies
        put(
            DeviceIdentifierKey.ROUND_TRIP_LATENCY.lowerCaseName(),
            if (latencyList.isEmpty()) -1L else latencyList.average().toLong()
        )

        // Each loader catches its own errors, so a null result leaves out only that key.
        withContext(scope.coroutineContext) { SessionCpmsLoader(this@StatsRepositoryDefault2, placementId).load() }?.let {
            this["session_cpms"] = it
        }
        withContext(scope.coroutineContext) { PreviousSessionCpmsLoader(this@StatsRepositoryDefault2, placementId).load() }?.let {
            this["previous_session_cpms"] = it
        }
        withContext(scope.coroutineContext) { LastFourCpmsLoader(this@StatsRepositoryDefault2, placementId).load() }?.let {
            this["last_four_cpms"] = it
        }

        try {
            localStore?.getTimeSinceLastAd(placementId)?.let { put("time_since_last_ad", it) }
        } catch (t: Throwable) {
            XMediatorLogger.warning { "Unexpected error: ${t.message}" }
            XMediatorLogger.debug { t.stackTraceToString() }
        }

        // request_count is missing when registerLoadAttempt has not run for this placement since
        // the last session change.
        store.placementCounts[placementId]?.let { this["request_count"] = it.get() }

        put(DeviceIdentifierKey.SESSION_ID.lowerCaseName(), store.sessionManager.session.id)
    }
}
