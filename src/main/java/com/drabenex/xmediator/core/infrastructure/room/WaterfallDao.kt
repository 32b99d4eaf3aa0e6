package com.drabenex.xmediator.core.infrastructure.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

/**
 * Queries on waterfall_results. WaterfallResultDao is its Room implementation.
 */
@Dao
interface WaterfallDao {
    @Insert
    suspend fun insert(entity: WaterfallResultEntity)

    /**
     * Drops rows older than timestamp, and all but the newest maxRows rows.
     */
    @Query(DeleteBySessionStatement.QUERY)
    suspend fun deleteBySession(maxRows: Int, timestamp: Long)

    /**
     * The same purge on impression_details.
     */
    @Query(DeleteByAdUnitStatement.QUERY)
    suspend fun deleteByAdUnit(maxRows: Int, timestamp: Long)

    @Query("select ecpm, network, session_counter, timestamp from waterfall_results where ad_unit = :placementId and session_counter >= (:currentSession - :sessionsToConsider) and session_counter < :currentSession order by timestamp asc")
    suspend fun getResultsInSessionRange(placementId: String, currentSession: Long, sessionsToConsider: Int): List<WaterfallNetwork>

    @Query("select ecpm from waterfall_results where ad_unit = :placementId and timestamp >= :after order by timestamp asc")
    suspend fun getEcpmsSince(placementId: String, after: Long): List<Float>

    @Query("select session_counter from waterfall_results order by timestamp desc limit 1")
    suspend fun getLatestSessionCounter(): Long?

    @Query("select timestamp from waterfall_results where ad_unit = :placementId order by timestamp desc limit 1")
    suspend fun getLatestTimestamp(placementId: String): Long?

    @Query("select ecpm, network, session_counter, timestamp from waterfall_results where ad_unit = :placementId and session_counter = :sessionCounter order by timestamp asc limit :limit")
    suspend fun getResultsForSession(placementId: String, sessionCounter: Long, limit: Int): List<WaterfallNetwork>

    @Query("select ecpm, network, session_counter, timestamp from waterfall_results where ad_unit = :placementId order by timestamp desc limit :limit")
    suspend fun getLatestResults(placementId: String, limit: Int): List<WaterfallNetwork>

    @Query("select count(*) from waterfall_results where session_counter = :sessionCounter and ad_unit = :placementId")
    suspend fun countResultsForSession(sessionCounter: Long, placementId: String): Long
}
