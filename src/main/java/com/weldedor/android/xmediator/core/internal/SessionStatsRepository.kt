/*
 * Records per-session ad statistics and builds reports by passing each call to a SessionStore,
 * wrapping every store call in try/catch so that failures are logged instead of thrown. Writes
 * come in through insertSession, updateSession and the per-ad-type impression and close trackers,
 * all keyed by the session id. Reads convert store entities into SessionStatsReport values, or
 * return null on error. The repository keeps no state beyond the store reference.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.segmentation.stats.SessionStatsReport
import com.drabenex.xmediator.core.domain.segmentation.stats.repository.room.SessionStatsReportEntity
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

/**
 * Implements both the tracker and the store interface, so writers and readers share one instance
 * over the same database.
 */
internal class SessionStatsRepository(
    private val database: SessionStore
) : SessionStatsTracker, SessionStatsStore {

    /**
     * Unlike the other writes this is not suspend; any exception is logged as a warning and
     * swallowed, so callers cannot tell whether the durations were saved.
     */
    override fun updateSession(session: SessionInfo) {
        try {
            database.updateSessionStat(
                sessionId = session.id,
                activeDuration = session.activeDuration,
                totalDuration = session.totalDuration
            )
        } catch (e: Exception) {
            XMediatorLogger.warning(Category.sessionStats) { "Error updating session: ${e.message}" }
        }
    }

    override suspend fun insertSession(session: SessionInfo) {
        try {
            database.insertSession(
                SessionEntity(
                    id = session.id,
                    startedAt = session.startDate,
                    activeDuration = session.activeDuration,
                    totalDuration = session.totalDuration
                )
            )
        } catch (e: Exception) {
            // This is the only failure here logged at error level; the caller still continues
            // normally.
            XMediatorLogger.error(Category.sessionStats) { "Error adding new session: ${e.message}" }
        }
    }

    /**
     * The when covers all five listed AdType values, each routed to its own store call with the
     * session id; the timestamp is a Float here, whereas trackClose takes a Long.
     */
    override suspend fun trackImpression(session: SessionInfo, adType: AdType, timestamp: Float) {
        try {
            when (adType) {
                AdType.BANNER -> database.trackBannerImpression(timestamp, session.id)
                AdType.INTERSTITIAL -> database.trackInterstitialImpression(timestamp, session.id)
                AdType.REWARDED -> database.trackRewardedImpression(timestamp, session.id)
                AdType.APP_OPEN -> database.trackAppOpenImpression(timestamp, session.id)
                AdType.NATIVE -> database.trackNativeImpression(timestamp, session.id)
            }
        } catch (e: Exception) {
            XMediatorLogger.warning(Category.sessionStats) {
                "Error tracking impression for adType $adType: ${e.message}"
            }
        }
    }

    override suspend fun trackClose(session: SessionInfo, adType: AdType, timestamp: Long) {
        try {
            when (adType) {
                AdType.INTERSTITIAL -> database.trackInterstitialClose(timestamp, session.id)
                AdType.REWARDED -> database.trackRewardedClose(timestamp, session.id)
                AdType.APP_OPEN -> database.trackAppOpenClose(timestamp, session.id)
                // Closes are only tracked for interstitial, rewarded and app open ads
                else -> {
                    // BANNER and NATIVE end up here, so only a warning is logged and nothing is
                    // written.
                    XMediatorLogger.warning(Category.sessionStats) {
                        "Attempted to track close for ad type $adType"
                    }
                }
            }
        } catch (e: Exception) {
            XMediatorLogger.warning(Category.sessionStats) {
                "Error tracking close for adType $adType: ${e.message}"
            }
        }
    }

    override suspend fun getDateRangeReport(
        startDate: Long,
        endDate: Long
    ): SessionStatsReport? {
        try {
            // The entity conversion also runs inside the try, so a failure in the query or in
            // toSessionStatsReport both yield null.
            val statsReportEntity: SessionStatsReportEntity = database.initDataRangeReport(startDate, endDate)
            return statsReportEntity.toSessionStatsReport()
        } catch (e: Exception) {
            XMediatorLogger.warning(Category.sessionStats) {
                "Error generating report for date $startDate: ${e.message}"
            }
        }
        // Reached only after an exception, so a null report always means failure, never an empty
        // result.
        return null
    }

    override suspend fun getSessionReport(sessionId: String): SessionStatsReport? {
        try {
            return database.initSessionReport(sessionId).toSessionStatsReport()
        } catch (e: Exception) {
            XMediatorLogger.warning(Category.sessionStats) {
                "Error generating report for session $sessionId: ${e.message}"
            }
        }
        return null
    }

    override suspend fun getLifetimeReport(): SessionStatsReport? {
        try {
            return database.initLifetimeReport().toSessionStatsReport()
        } catch (e: Exception) {
            XMediatorLogger.warning(Category.sessionStats) { "Error generating lifetime report: ${e.message}" }
        }
        return null
    }

    override suspend fun getRecentSessionIds(
        currentSessionId: String,
        limit: Int
    ): List<String>? {
        try {
            // Returning null on failure rather than an empty list lets callers tell an error apart
            // from having no earlier sessions.
            return database.getRecentSessionIds(currentSessionId, limit)
        } catch (e: Exception) {
            XMediatorLogger.warning(Category.sessionStats) { "Error getting last session IDs: ${e.message}" }
        }
        return null
    }
}
