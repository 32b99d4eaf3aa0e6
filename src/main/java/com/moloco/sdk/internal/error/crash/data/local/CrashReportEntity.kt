/*
 * Describes one stored crash report row in crash_reports, with a unique index on event_id so the
 * same event cannot be stored twice.
 */
package com.moloco.sdk.internal.error.crash.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room assign one on insert; attemptCount and notBeforeMs also default to 0 for
 * new rows.
 */
@Entity(tableName = "crash_reports", indices = [Index(value = ["event_id"], unique = true)])
internal class CrashReportEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0L,
    @ColumnInfo(name = "event_id") val eventId: String,
    @ColumnInfo(name = "report_json") val reportJson: String,
    @ColumnInfo(name = "crash_app_version") val crashAppVersion: String,
    @ColumnInfo(name = "reporting_url") val reportingUrl: String,
    @ColumnInfo(name = "crash_timestamp_ms") val crashTimestampMs: Long,
    @ColumnInfo(name = "attempt_count") val attemptCount: Int = 0,
    @ColumnInfo(name = "not_before_ms") val notBeforeMs: Long = 0L,
    @ColumnInfo(name = "created_at_ms") val createdAtMs: Long
)
