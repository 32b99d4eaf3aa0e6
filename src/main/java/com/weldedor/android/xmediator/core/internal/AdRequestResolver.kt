/*
 * Turns an ad request into session data. It copies the request with a lifecycle whose elapsed time
 * is fixed, and builds session metrics on the config repository's coroutine context. It then
 * bundles these with the optional show, readiness, waterfall and winner details.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import kotlinx.coroutines.withContext

class AdRequestResolver(
    val adType: AdType,
    private val loader: ConfigRepository
) {

    suspend fun resolveRequest(
        request: AdRequest2,
        showDetails: ShowDetails? = null,
        stats: ImpressionStats? = null,
        waterfallId: String? = null,
        adConfig: AdConfig? = null,
        instances: List<*>? = null
    ): AdSessionData {
        val placementId = request.placementId
        val type = adType
        val lifecycle = request.adLifecycle
        // Freezes the elapsed time of the lifecycle at this point.
        val creationTime = lifecycle.elapsedTime ?: (lifecycle.clock.now() - lifecycle.createdAt)
        // An elapsed time that was already fixed is kept; otherwise it is measured now, e.g.
        // created at 1000 with the clock at 1500 gives 500.
        val result =
            request.copy(
                adLifecycle =
                    AdLifecycle(lifecycle.id, lifecycle.index, lifecycle.clock, creationTime)
            )

        // The loader must be a ConfigRepositoryImpl, or this cast throws ClassCastException.
        val repository = loader as ConfigRepositoryImpl
        val metricsBuilder =
            SessionMetricsBuilder(repository, request.placementId)
        val metrics = withContext(repository.scope.coroutineContext) { metricsBuilder.run() }

        return AdSessionData(
            placementId,
            type,
            result,
            metrics,
            showDetails,
            adReadinessReport = stats,
            discardedCachedInstances = instances,
            adSpace = waterfallId,
            winnerInstance = adConfig
        )
    }
}
