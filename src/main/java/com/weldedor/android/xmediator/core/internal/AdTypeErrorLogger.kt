/*
 * Wraps an impression store behind the ImpressionRepository contract, turning each repository call
 * into one call on the injected ImpressionDatabase. Ad types go to storage as their value field.
 * Query methods translate a set of QueryDescriptor filters into nullable session and date
 * arguments plus lists of ad type values and ad spaces, each paired with its size. Every database
 * call sits in its own try block, where any Exception is logged as a warning under the Impression
 * tag and swallowed, so writes silently do nothing and reads fall back to zero. The class keeps no
 * state beyond the database reference, so its methods need no call order.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.segmentation.impressions.repository.room.ImpressionEntity
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

/**
 * Holds only the database handle; all filtering and aggregation is left to the database, and this
 * layer only maps arguments and absorbs failures.
 */
internal class AdTypeErrorLogger(private val database: ImpressionDatabase) : ImpressionRepository {

    /**
     * The debug line follows the delete inside the try, so it is written only when the delete
     * returned normally; a failure logs a warning instead and the caller gets no signal.
     */
    override suspend fun deleteOldestImpressions(type: AdType, count: Int) {
        try {
            database.deleteOldestImpressions(type.value, count)
            XMediatorLogger.debug(XMediatorLogTags.Impression) { deletedOldestMessage(count, type) }
        } catch (e: Exception) {
            XMediatorLogger.warning(XMediatorLogTags.Impression) { deleteOldestErrorMessage(type, e) }
        }
    }

    /**
     * Returns 0 when the query throws, so a caller cannot tell a failed count from a count of zero
     * for that ad type.
     */
    override suspend fun countImpressions(type: AdType): Int {
        try {
            return database.countImpressions(type.value)
        } catch (e: Exception) {
            XMediatorLogger.warning(XMediatorLogTags.Impression) { countImpressionsErrorMessage(type, e) }
            return 0
        }
    }

    /**
     * The timestamp is passed to deleteOlderThan unchanged; the comparison against stored
     * timestamps is made by the database.
     */
    override suspend fun deleteOldImpressions(timestamp: Long) {
        try {
            database.deleteOlderThan(timestamp)
            XMediatorLogger.debug(XMediatorLogTags.Impression) { deletedOlderThanMessage(timestamp) }
        } catch (e: Exception) {
            XMediatorLogger.warning(XMediatorLogTags.Impression) { deleteOldImpressionsErrorMessage(e) }
        }
    }

    /**
     * The domain Impression is copied field by field into an ImpressionEntity, with the ad type
     * reduced to its value and the last constructor argument set to null; a failed insert is
     * logged with the whole impression and then dropped.
     */
    override suspend fun addImpression(impression: Impression) {
        try {
            database.insert(
                ImpressionEntity(
                    impression.id,
                    impression.sessionId,
                    impression.timestamp,
                    impression.adSpace,
                    impression.adType.value,
                    impression.ecpm,
                    impression.duration,
                    null
                )
            )
        } catch (e: Exception) {
            XMediatorLogger.warning(XMediatorLogTags.Impression) { addImpressionErrorMessage(impression, e) }
        }
    }

    /**
     * Each filter comes from the first descriptor of its class in the set's iteration order, and
     * further descriptors of the same class are ignored. Missing filters become null for the
     * session and dates, or an empty list with a count of 0. For example, a set holding SessionId
     * "s1" and AdTypes with two types yields sessionId "s1", null start and end dates, two ad type
     * values with adTypesCount 2, and an empty adSpaces list with adSpacesCount 0. Any exception
     * returns 0.
     */
    override suspend fun getImpressionsCount(descriptors: Set<QueryDescriptor>): Int {
        try {
            return database.countImpressions(
                sessionId = descriptors.filterIsInstance<SessionId>().firstOrNull()?.sessionId,
                startDate = descriptors.filterIsInstance<DateRange>().firstOrNull()?.startDate,
                endDate = descriptors.filterIsInstance<DateRange>().firstOrNull()?.endDate,
                adTypes = descriptors.filterIsInstance<AdTypes>()
                    .firstOrNull()
                    ?.adTypes
                    ?.map { it.value }
                    ?: emptyList(),
                adTypesCount = descriptors.filterIsInstance<AdTypes>()
                    .firstOrNull()
                    ?.adTypes?.size
                    ?: 0,
                adSpaces = descriptors.filterIsInstance<AdSpaces>()
                    .firstOrNull()
                    ?.adSpaces
                    ?.toList()
                    ?: emptyList(),
                adSpacesCount = descriptors.filterIsInstance<AdSpaces>()
                    .firstOrNull()
                    ?.adSpaces
                    ?.size ?: 0
            )
        } catch (e: Exception) {
            XMediatorLogger.warning(XMediatorLogTags.Impression) { impressionsCountErrorMessage(e) }
            return 0
        }
    }

    /**
     * Builds the same filter arguments as getImpressionsCount and returns the result of sumEcpm,
     * or 0.0 if the query throws.
     */
    override suspend fun getSumEcpm(descriptors: Set<QueryDescriptor>): Double {
        try {
            return database.sumEcpm(
                sessionId = descriptors.filterIsInstance<SessionId>().firstOrNull()?.sessionId,
                startDate = descriptors.filterIsInstance<DateRange>().firstOrNull()?.startDate,
                endDate = descriptors.filterIsInstance<DateRange>().firstOrNull()?.endDate,
                adTypes = descriptors.filterIsInstance<AdTypes>()
                    .firstOrNull()
                    ?.adTypes
                    ?.map { it.value }
                    ?: emptyList(),
                adTypesCount = descriptors.filterIsInstance<AdTypes>()
                    .firstOrNull()?.adTypes?.size
                    ?: 0,
                adSpaces = descriptors.filterIsInstance<AdSpaces>()
                    .firstOrNull()
                    ?.adSpaces
                    ?.toList()
                    ?: emptyList(),
                adSpacesCount = descriptors.filterIsInstance<AdSpaces>()
                    .firstOrNull()
                    ?.adSpaces?.size ?: 0
            )
        } catch (e: Exception) {
            XMediatorLogger.warning(XMediatorLogTags.Impression) { sumEcpmErrorMessage(e) }
            return 0.0
        }
    }

    /**
     * Uses the same filter mapping, forwarded to avgEcpm; a thrown exception yields 0.0.
     */
    override suspend fun getAverageEcpm(descriptors: Set<QueryDescriptor>): Double {
        try {
            return database.avgEcpm(
                sessionId = descriptors.filterIsInstance<SessionId>().firstOrNull()?.sessionId,
                startDate = descriptors.filterIsInstance<DateRange>().firstOrNull()?.startDate,
                endDate = descriptors.filterIsInstance<DateRange>().firstOrNull()?.endDate,
                adTypes = descriptors.filterIsInstance<AdTypes>()
                    .firstOrNull()
                    ?.adTypes
                    ?.map { it.value }
                    ?: emptyList(),
                adTypesCount = descriptors.filterIsInstance<AdTypes>()
                    .firstOrNull()?.adTypes?.size
                    ?: 0,
                adSpaces = descriptors.filterIsInstance<AdSpaces>()
                    .firstOrNull()
                    ?.adSpaces
                    ?.toList()
                    ?: emptyList(),
                adSpacesCount = descriptors.filterIsInstance<AdSpaces>()
                    .firstOrNull()?.adSpaces?.size
                    ?: 0
            )
        } catch (e: Exception) {
            XMediatorLogger.warning(XMediatorLogTags.Impression) { averageEcpmErrorMessage(e) }
            return 0.0
        }
    }

    /**
     * Uses the same filter mapping; the value returned is whatever sumDuration gives for the
     * matching rows, and an exception yields 0.
     */
    override suspend fun getAverageAdViewingTime(descriptors: Set<QueryDescriptor>): Long {
        try {
            return database.sumDuration(
                sessionId = descriptors.filterIsInstance<SessionId>().firstOrNull()?.sessionId,
                startDate = descriptors.filterIsInstance<DateRange>().firstOrNull()?.startDate,
                endDate = descriptors.filterIsInstance<DateRange>().firstOrNull()?.endDate,
                adTypes = descriptors.filterIsInstance<AdTypes>()
                    .firstOrNull()
                    ?.adTypes
                    ?.map { it.value }
                    ?: emptyList(),
                adTypesCount = descriptors.filterIsInstance<AdTypes>()
                    .firstOrNull()
                    ?.adTypes?.size
                    ?: 0,
                adSpaces = descriptors.filterIsInstance<AdSpaces>()
                    .firstOrNull()
                    ?.adSpaces
                    ?.toList()
                    ?: emptyList(),
                adSpacesCount = descriptors.filterIsInstance<AdSpaces>()
                    .firstOrNull()
                    ?.adSpaces?.size
                    ?: 0
            )
        } catch (e: Exception) {
            XMediatorLogger.warning(XMediatorLogTags.Impression) { adViewingTimeErrorMessage(e) }
            return 0
        }
    }

    /**
     * Uses the same filter mapping; the value returned is the result of avgDuration over the
     * matching rows, with 0.0 when the query throws.
     */
    override suspend fun getEcpmValue(descriptors: Set<QueryDescriptor>): Double {
        try {
            return database.avgDuration(
                sessionId = descriptors.filterIsInstance<SessionId>().firstOrNull()?.sessionId,
                startDate = descriptors.filterIsInstance<DateRange>().firstOrNull()?.startDate,
                endDate = descriptors.filterIsInstance<DateRange>().firstOrNull()?.endDate,
                adTypes = descriptors.filterIsInstance<AdTypes>()
                    .firstOrNull()
                    ?.adTypes
                    ?.map { it.value }
                    ?: emptyList(),
                adTypesCount = descriptors.filterIsInstance<AdTypes>()
                    .firstOrNull()
                    ?.adTypes?.size
                    ?: 0,
                adSpaces = descriptors.filterIsInstance<AdSpaces>()
                    .firstOrNull()
                    ?.adSpaces
                    ?.toList()
                    ?: emptyList(),
                adSpacesCount = descriptors.filterIsInstance<AdSpaces>()
                    .firstOrNull()
                    ?.adSpaces?.size
                    ?: 0
            )
        } catch (e: Exception) {
            XMediatorLogger.warning(XMediatorLogTags.Impression) { averageAdViewingTimeErrorMessage(e) }
            return 0.0
        }
    }

    /**
     * Passes the session id and total viewing time straight to updateDuration; the database
     * decides which rows change, and a failure is only logged.
     */
    override suspend fun updateDuration(sessionId: String, totalViewingTime: Long) {
        try {
            database.updateDuration(sessionId, totalViewingTime)
        } catch (e: Exception) {
            XMediatorLogger.warning(XMediatorLogTags.Impression) { updateDurationErrorMessage(e) }
        }
    }

    /**
     * These message builders keep each log call down to naming its text; the error messages carry
     * only the exception's message, not its stack trace.
     */
    companion object {
        private fun deletedOldestMessage(count: Int, type: AdType) = "Deleted $count oldest ${type.value} impressions"

        private fun deleteOldestErrorMessage(type: AdType, e: Exception) =
            "Error deleting oldest ${type.value} impressions: ${e.message}"

        private fun countImpressionsErrorMessage(type: AdType, e: Exception) =
            "Error counting ${type.value} impressions: ${e.message}"

        private fun deletedOlderThanMessage(timestamp: Long) = "Deleted impressions older than $timestamp"

        private fun deleteOldImpressionsErrorMessage(e: Exception) = "Error deleting old impressions: ${e.message}"

        /**
         * buildString appends the impression's string form and then the cause, giving "Error
         * adding impression: <impression>. Cause: <message>".
         */
        private fun addImpressionErrorMessage(impression: Impression, e: Exception): String = buildString {
            append("Error adding impression: $impression")
            append(". Cause: ${e.message}")
        }

        private fun impressionsCountErrorMessage(e: Exception) = "Error getting impressions count: ${e.message}"

        private fun sumEcpmErrorMessage(e: Exception) = "Error getting sum eCPM: ${e.message}"

        private fun averageEcpmErrorMessage(e: Exception) = "Error getting average eCPM: ${e.message}"

        private fun averageAdViewingTimeErrorMessage(e: Exception) =
            "Error getting average ad viewing time: ${e.message}"

        private fun adViewingTimeErrorMessage(e: Exception) = "Error getting ad viewing time: ${e.message}"

        private fun updateDurationErrorMessage(e: Exception) = "Error updating duration: ${e.message}"
    }
}
