package com.moloco.sdk.internal.error.crash.anr

import java.io.InputStream

/**
 * Source of OS process-exit records for the ANR reporter.
 */
internal fun interface ExitInfoSource {
    /**
     * maxNum bounds how many records are returned. The reporter filters by reason and age
     * afterwards.
     */
    fun getExitInfos(maxNum: Int): List<ExitInfoRecord>

    /**
     * One exit. The trace stream is opened lazily; the caller owns it and must close it.
     */
    class ExitInfoRecord(
        val reason: Int,
        val timestampMs: Long,
        /** `ActivityManager.RunningAppProcessInfo.importance` at the exit. */
        val importance: Int,
        val description: String?,
        val openTraceStream: () -> InputStream?,
    )
}
