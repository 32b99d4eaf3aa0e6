package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger

/**
 * Fetches the ad for a placement, builds its session and starts the session's timing and stats tracking.
 * Returns an [AdTypeLoggingContext] holding the logger, the fetched result and the session.
 */
class AdSessionFactory(
    private val logger: AdTypeLogger,
    private val sessionBuilder: AdOpportunityTrackerFactory,
    private val fetcher: AdRepositoryContract
) {
    private val stopwatch: ElapsedTimer = ElapsedTimer()

    suspend fun createAdSession(placement: String): Either<ErrorInfo, AdTypeLoggingContext> {
        // The timer starts before the fetch, so the render duration recorded below includes fetch
        // time.
        stopwatch.startMillis = stopwatch.clock.now()

        val waterfallResult = fetcher.fetch(AdRequestInfo(placement, CustomProperties()))
        // A fetch error is returned as is, with no session built and no tracking started.
        val provider = when (waterfallResult) {
            is Either.Error -> return error(waterfallResult.error)
            is Either.Success -> waterfallResult.value
        }

        val session = sessionBuilder.create(provider, null)

        // Initialize tracker state
        session.renderDurationMillis = stopwatch.elapsedMillis()
        // Load timing starts from the session's own clock, after the fetch duration has been
        // stored.
        session.loadStartMillis = session.clock.now()
        session.statsTracker.start()

        return success(AdTypeLoggingContext(logger, provider, session))
    }
}
