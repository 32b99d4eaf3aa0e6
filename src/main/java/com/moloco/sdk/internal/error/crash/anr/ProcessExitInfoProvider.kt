package com.moloco.sdk.internal.error.crash.anr

import android.app.ActivityManager
import android.content.Context
import android.os.Build

/**
 * [ExitInfoSource] backed by [ActivityManager.getHistoricalProcessExitReasons] (API 30+).
 *
 * [sdkIntProvider] is injectable so the API 30+ gating can be verified. Below API 30 (or if the
 * query fails) [getExitInfos] degrades to an empty list.
 */
internal class ProcessExitInfoProvider(
    private val context: Context,
    private val sdkIntProvider: () -> Int = { Build.VERSION.SDK_INT },
) : ExitInfoSource {

    private fun queryExitInfos(maxReasons: Int): List<ExitInfoSource.ExitInfoRecord> {
        // A missing ActivityManager service yields no records rather than an error.
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            ?: return emptyList()
        // A null package name selects this app's own records and pid 0 applies no pid filter.
        // maxReasons caps the number of records returned.
        return activityManager.getHistoricalProcessExitReasons(null, 0, maxReasons).map { info ->
            ExitInfoSource.ExitInfoRecord(
                reason = info.reason,
                timestampMs = info.timestamp,
                importance = info.importance,
                description = info.description,
                // The trace is opened lazily; any failure to open it yields null.
                openTraceStream = {
                    try {
                        // This may be null when no trace was recorded. The caller owns a returned
                        // stream and must close it.
                        info.traceInputStream
                    } catch (t: Throwable) {
                        null
                    }
                },
            )
        }
    }

    override fun getExitInfos(maxReasons: Int): List<ExitInfoSource.ExitInfoRecord> {
        // R is API 30, where getHistoricalProcessExitReasons was added. The check comes before the
        // try, so older devices never reach the call.
        if (sdkIntProvider() < Build.VERSION_CODES.R) return emptyList()
        return try {
            queryExitInfos(maxReasons)
        } catch (t: Throwable) {
            // Scanning is best-effort: any failure yields no records.
            emptyList()
        }
    }
}
