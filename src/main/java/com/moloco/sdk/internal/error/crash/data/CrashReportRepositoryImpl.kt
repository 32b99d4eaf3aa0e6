/*
 * Stores crash reports in a local table and hands them back for delivery, with every call going
 * through the injected DAO. createReport serializes a report, drops it if it is too large, trims
 * the oldest rows to make room, and inserts it. getReports first purges stale rows and then lists
 * what remains, while the other methods act on a single row id. Tunables are read through a
 * function on each use, so limits can change between calls.
 */
package com.moloco.sdk.internal.error.crash.data

import com.moloco.sdk.internal.error.crash.CrashReportingTunables
import com.moloco.sdk.internal.error.crash.data.local.CrashEventDao
import com.moloco.sdk.internal.error.crash.model.CrashReport
import com.moloco.sdk.internal.error.crash.model.CrashReport2
import com.moloco.sdk.internal.error.crash.model.CrashReportSerializer
import com.moloco.sdk.internal.error.crash.model.PendingReportRef

internal class CrashReportRepositoryImpl(
    private val localDataSource: CrashEventDao,
    private val tunables: () -> CrashReportingTunables = { CrashReportingTunables.DEFAULT }
) : CrashRepository {

    override fun createReport(
        report: CrashReport,
        crashAppVersion: String,
        reportingUrl: String,
        nowMs: Long
    ): ReportState {
        return try {
            val json = CrashReportSerializer.serialize(report)
            // An oversized report returns Completed rather than Idle, so it is discarded instead
            // of stored.
            if (json.length > tunables().maxReportChars) {
                return ReportState.Completed.INSTANCE
            }

            // Enforce retention limit before inserting.
            val toDelete = localDataSource.count() - tunables().maxStoredReports + 1
            if (toDelete > 0) localDataSource.deleteOldest(toDelete)

            val rowId = localDataSource.insertEvent(
                report.eventId,
                json,
                crashAppVersion,
                reportingUrl,
                report.timestamp * 1000,
                nowMs
            )
            // A null row id yields Idle, the same result as any exception thrown above.
            if (rowId == null) ReportState.Idle.INSTANCE else ReportState.Waiting(rowId)
        } catch (e: Throwable) {
            ReportState.Idle.INSTANCE
        }
    }

    override suspend fun getReports(nowMs: Long): List<PendingReportRef> {
        // Read once, so the cutoff and the attempt cap come from the same tunables; with now
        // 10,000 and a TTL of 3,000 the cutoff is 7,000.
        val currentTunables = tunables()
        localDataSource.deleteExpired(nowMs - currentTunables.reportTtlMs, currentTunables.maxDeliveryAttempts)

        return localDataSource.getEvents()
    }

    override suspend fun getReport(id: Long): CrashReport2? {
        return localDataSource.getEventById(id)
    }

    override suspend fun markSent(id: Long) {
        localDataSource.incrementAttemptCount(id)
    }

    override suspend fun deleteById(id: Long) {
        localDataSource.deleteEventById(id)
    }

    override suspend fun deleteRange(
        from: Long,
        until: Long
    ) {
        localDataSource.updateNotBefore(from, until)
    }
}
