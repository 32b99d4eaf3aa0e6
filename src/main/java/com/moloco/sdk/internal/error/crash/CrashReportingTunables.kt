package com.moloco.sdk.internal.error.crash

/**
 * Resource ceilings for crash/ANR detection, delivery and report caps.
 *
 * Every value has a built-in default ([DEFAULT]) and can be overridden by the server-side
 * crash reporting config on `Init.SDKInitResponse` (applied via [toCrashReportingTunables]).
 *
 * @property maxStoredReports maximum number of crash reports kept in the report store.
 * @property maxDeliveryAttempts delivery budget per report.
 * @property reportTtlMs time-to-live for stored reports in milliseconds.
 * @property maxAnrsPerScan maximum number of ANR records returned from a single exit-info scan.
 * @property maxThreadsPerAnr maximum number of threads captured per ANR thread dump.
 * @property maxFramesPerStack maximum number of frames kept per thread/stack dump.
 * @property maxCauseChainDepth maximum traversal depth when walking a `Throwable` cause chain.
 * @property maxAnrTotalFrames total frame budget across the threads of one ANR.
 * @property maxReportChars maximum char-length of a persisted/uploaded report.
 */
internal data class CrashReportingTunables(
    val maxStoredReports: Int,
    val maxDeliveryAttempts: Int,
    val reportTtlMs: Long,
    val maxAnrsPerScan: Int,
    val maxThreadsPerAnr: Int,
    val maxFramesPerStack: Int,
    val maxCauseChainDepth: Int,
    val maxAnrTotalFrames: Int,
    val maxReportChars: Int,
) {
    /**
     * Each default lies inside the range the mapper clamps server values into, with
     * maxFramesPerStack and maxCauseChainDepth at the top of theirs. maxReportChars is 512 * 1024
     * = 524_288.
     */
    companion object {
        /**
         * 24 * 60 * 60 * 1000 ms, so the 10-day default TTL is 864_000_000 ms.
         */
        const val ONE_DAY_MS = 86_400_000L

        /** Built-in defaults; the fallback for any value the server does not supply. */
        val DEFAULT = CrashReportingTunables(
            maxStoredReports = 20, maxDeliveryAttempts = 10,
            reportTtlMs = 10 * ONE_DAY_MS, // 10 days
            maxAnrsPerScan = 5, maxThreadsPerAnr = 40, maxFramesPerStack = 250,
            maxCauseChainDepth = 20, maxAnrTotalFrames = 2_000, maxReportChars = 524_288,
        )
    }
}
