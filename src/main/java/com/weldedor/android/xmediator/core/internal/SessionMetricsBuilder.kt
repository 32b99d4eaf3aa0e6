/*
 * Builds a metrics map for one placement from a NetworkReadyTracker. CPMs, latencies and request
 * counts come from the tracker's cache, the three session CPM lists are computed in the tracker's
 * scope context, and extra metrics and time since the last ad come from its optional callback.
 * Callback failures are logged and do not stop the build. A key is added only when its value is
 * present, except the session id, which is written last unconditionally. Later puts replace
 * earlier ones, so a callback metric with a built-in key name is overwritten by the steps after
 * it.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.withContext

class SessionMetricsBuilder(private val tracker: NetworkReadyTracker, private val placement: String) {
    suspend fun build(): Map<String, Any?> {
        val result = mutableMapOf<String, Any?>()

        val cache = tracker.cache

        // For CPM events [1.2, 0.8], cpm_last is 0.8 and impression_count is 2; an absent or empty
        // list adds no keys.
        result.putAll(
            cache.cpmsByPlacement[placement]?.toList()?.let { events ->
                if (events.isEmpty()) emptyMap() else {
                    mapOf(
                        "cpm_last" to events.last(),
                        "impression_count" to events.size,
                    )
                }
            } ?: emptyMap(),
        )

        // Callback failures are logged and do not abort building the metrics.
        val metricsCategory = Category.default
        try {
            tracker.callback?.let { callback ->
                callback.extraMetrics(placement)?.let { metrics ->
                    result.putAll(metrics)
                }
            }
        } catch (e: Throwable) {
            XMediatorLogger.warning(metricsCategory, ThrowableWarningMessage(e))
            XMediatorLogger.debug(metricsCategory, ThrowableDebugMessage(e))
        }

        // Mean of the recorded latencies, truncated to Long: [100, 151] averages 125.5 and stores
        // 125. An empty or absent list stores nothing.
        cache.latenciesByPlacement[placement]?.takeIf { it.isNotEmpty() }?.average()?.toLong()?.let {
            result[SegmentationParameter.ROUND_TRIP_LATENCY.key] = it
        }

        // Each history lookup runs in the tracker's scope context, and a null result leaves its
        // key out of the map.
        withContext(tracker.scope.coroutineContext) { tracker.sessionCpms(placement) }?.let {
            result["session_cpms"] = it
        }

        withContext(tracker.scope.coroutineContext) { tracker.previousSessionCpmsOf(placement) }?.let {
            result["previous_session_cpms"] = it
        }

        withContext(tracker.scope.coroutineContext) { tracker.lastFourSessionCpmsOf(placement) }?.let {
            result["last_four_cpms"] = it
        }

        val timeCategory = Category.default
        try {
            tracker.callback?.let { callback ->
                callback.timeSinceLastAd(placement)?.let {
                    result["time_since_last_ad"] = it
                }
            }
        } catch (e: Throwable) {
            XMediatorLogger.warning(timeCategory, ThrowableWarningMessage(e))
            XMediatorLogger.debug(timeCategory, ThrowableDebugMessage(e))
        }

        cache.requestCountsByPlacement[placement]?.get()?.also {
            result["request_count"] = it
        }

        result[SegmentationParameter.SESSION_ID.key] = cache.sessionInfo.sessionId.value

        return result
    }
}
