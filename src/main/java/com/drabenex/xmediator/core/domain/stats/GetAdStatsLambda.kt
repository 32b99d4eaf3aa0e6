/*
 * Builds a placement's stats map from in-memory values in the repository's store and from values
 * read through localStore. The puts run in a fixed order, so a later put of an existing key
 * overwrites the earlier one. A failing localStore read is logged and skipped, so the in-memory
 * entries still come back. The three histogram lambdas run on the scope's coroutine context and
 * add a key only when they return non-null.
 */
package com.drabenex.xmediator.core.domain.stats

import com.drabenex.android.xmediator.device_properties.domain.DeviceIdentifierKey
import com.drabenex.android.xmediator.device_properties.domain.lowerCaseName
import com.drabenex.xmediator.core.utils.SafeCallDebugMessage
import com.drabenex.xmediator.core.utils.SafeCallWarningMessage
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.withContext

internal suspend fun StatsRepositoryDefault.getAdStatsLambda(placementId: String): Map<String, Any> = mutableMapOf<String, Any>().apply {
    // Read pre-loaded values
    val entry = this@getAdStatsLambda.store.cpmsByNetwork[placementId]
    // Copying the queue first means last and count come from the same contents even if an ecpm is
    // added meanwhile.
    val cpmsSnapshot = entry?.toList() ?: emptyList()

    putAll(
        if (cpmsSnapshot.isEmpty()) {
            emptyMap()
        } else {
            // With retained ecpms [1.2, 0.8], cpm_last is 0.8 and impression_count is 2.
            mapOf(
                "cpm_last" to cpmsSnapshot.last(),
                "impression_count" to cpmsSnapshot.count()
            )
        }
    )

    // Read values from the local stats store
    try {
        val diskData = this@getAdStatsLambda.localStore?.getStats(placementId)
        // The disk map's keys are merged in and replace any matching key already put.
        if (diskData != null) putAll(diskData)
    } catch (t: Throwable) {
        XMediatorLogger.warning(message = SafeCallWarningMessage(t))
        XMediatorLogger.debug(message = SafeCallDebugMessage(t))
    }

    // Add latency data
    val key = DeviceIdentifierKey.ROUND_TRIP_LATENCY.lowerCaseName()
    val latencyList = this@getAdStatsLambda.store.latencies
    // -1 marks no latencies; otherwise the mean is truncated, so [120, 135] gives 127.
    val average = if (latencyList.isEmpty()) -1L else
        latencyList.average().toLong()
    put(key, average)

    // Read histogram details
    withContext(this@getAdStatsLambda.scope.coroutineContext) { sessionCpmsLambda(placementId) }?.let {
        this["session_cpms"] = it
    }

    // Read previous session histogram details
    withContext(this@getAdStatsLambda.scope.coroutineContext) { previousSessionCpmsLambda(placementId) }?.let {
        this["previous_session_cpms"] = it
    }

    // Read last 4 cpms details
    withContext(this@getAdStatsLambda.scope.coroutineContext) { lastFourCpmsLambda(placementId) }?.let {
        this["last_four_cpms"] = it
    }

    // Add time since last ad information
    try {
        this@getAdStatsLambda.localStore?.getTimeSinceLastAd(placementId)?.let {
            put("time_since_last_ad", it)
        }
    } catch (t: Throwable) {
        XMediatorLogger.warning(message = SafeCallWarningMessage(t))
        XMediatorLogger.debug(message = SafeCallDebugMessage(t))
    }

    // Gets current request number for the provided placement
    this@getAdStatsLambda.store.placementCounts[placementId]?.let {
        // request_count is present only once the placement has an entry in placementCounts.
        this["request_count"] = it.get()
    }

    // Add current session id
    put(
        DeviceIdentifierKey.SESSION_ID.lowerCaseName(),
        this@getAdStatsLambda.store.sessionManager.session.id
    )
}
