/*
 * Adapts a ReportDao to the CrashEventDao interface. It wraps insert arguments in a
 * CrashReportEntity, converts stored rows back into CrashReport2 and summaries into
 * PendingReportRef, and forwards count, delete, scheduling and attempt-count calls to the DAO
 * unchanged. It keeps no state of its own, so any required call order comes from the DAO.
 */
package com.moloco.sdk.internal.error.crash.data.local

import com.moloco.sdk.internal.error.crash.model.CrashReport2
import com.moloco.sdk.internal.error.crash.model.PendingReportRef

internal class CrashReportLocalDataSourceImpl(private val dao: ReportDao) : CrashEventDao {

    override fun insertEvent(
        eventId: String,
        reportJson: String,
        crashAppVersion: String,
        reportingUrl: String,
        crashTimestampMs: Long,
        createdAtMs: Long,
    ): Long? {
        val rowId = dao.insertReport(
            CrashReportEntity(
                eventId = eventId,
                reportJson = reportJson,
                crashAppVersion = crashAppVersion,
                reportingUrl = reportingUrl,
                crashTimestampMs = crashTimestampMs,
                createdAtMs = createdAtMs,
            )
        )
        // A -1 row id becomes null, so callers get either a real row id or null; for example, a
        // DAO result of 42 is returned as 42.
        return rowId.takeIf { it != NO_ROW_ID }
    }

    override suspend fun getEventById(id: Long): CrashReport2? {
        // Yields null when the DAO finds no row for the id.
        return dao.getById(id)?.toCrashReport()
    }

    override suspend fun deleteEventById(id: Long) {
        dao.deleteById(id)
    }

    override fun count(): Int = dao.count()

    override fun deleteOldest(n: Int) = dao.deleteOldest(n)

    override suspend fun getEvents(): List<PendingReportRef> {
        // Keeps only the row id, event id and timestamp from each summary, in the order the DAO
        // returns them.
        return dao.getSummaries().map { PendingReportRef(it.rowId, it.eventId, it.timestamp) }
    }

    override suspend fun updateNotBefore(id: Long, notBeforeMs: Long) {
        dao.updateNotBefore(id, notBeforeMs)
    }

    override suspend fun incrementAttemptCount(id: Long) {
        dao.incrementAttemptCount(id)
    }

    override suspend fun deleteExpired(cutoffMs: Long, maxAttempts: Int): Int =
            dao.deleteExpired(cutoffMs, maxAttempts)

    // Maps the stored entity to the model handed to callers
    fun CrashReportEntity.toCrashReport() = CrashReport2(
        id = id,
        eventId = eventId,
        reportJson = reportJson,
        crashAppVersion = crashAppVersion,
        reportingUrl = reportingUrl,
        crashTimestampMs = crashTimestampMs,
        attemptCount = attemptCount,
        notBeforeMs = notBeforeMs,
        createdAtMs = createdAtMs,
    )

    companion object {
        // Row id returned by the DAO when nothing was inserted
        private const val NO_ROW_ID = -1L
    }
}
