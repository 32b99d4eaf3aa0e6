/*
 * Builds CrashReportingTunables from the server crash reporting config, deciding each field
 * independently against CrashReportingTunables.DEFAULT. A field whose presence flag is false
 * always takes its default. Seven fields are clamped into fixed ranges, while the two frame and
 * character budgets accept any positive value. The report TTL is configured in whole days and
 * converted to milliseconds.
 */
package com.moloco.sdk.internal.error.crash

import com.moloco.sdk.Init

private const val ONE_DAY_MS = 86_400_000L

/** Maps the server-side [Init.SDKInitResponse.CrashReportingConfig] onto [CrashReportingTunables]. */
internal fun Init.SDKInitResponse.CrashReportingConfig.toCrashReportingTunables(): CrashReportingTunables {
    val defaults = CrashReportingTunables.DEFAULT
    // The TTL default is converted to days before selection. For example, an absent value gives 10
    // days (864,000,000 ms), and a present 0 is clamped to 1 day (86,400,000 ms).
    return CrashReportingTunables(
        maxStoredReports = selectInRangeOrDefault(hasMaxStoredReports(), maxStoredReports, defaults.maxStoredReports, 1..200),
        maxDeliveryAttempts = selectInRangeOrDefault(hasMaxDeliveryAttempts(), maxDeliveryAttempts, defaults.maxDeliveryAttempts, 1..50),
        reportTtlMs = selectInRangeOrDefault(hasReportTtlDays(), reportTtlDays, (defaults.reportTtlMs / ONE_DAY_MS).toInt(), 1..90) * ONE_DAY_MS,
        maxAnrsPerScan = selectInRangeOrDefault(hasMaxAnrsPerScan(), maxAnrsPerScan, defaults.maxAnrsPerScan, 1..16),
        maxThreadsPerAnr = selectInRangeOrDefault(hasMaxThreadsPerAnr(), maxThreadsPerAnr, defaults.maxThreadsPerAnr, 1..250),
        maxFramesPerStack = selectInRangeOrDefault(hasMaxFramesPerStack(), maxFramesPerStack, defaults.maxFramesPerStack, 1..250),
        maxCauseChainDepth = selectInRangeOrDefault(hasMaxCauseDepth(), maxCauseDepth, defaults.maxCauseChainDepth, 1..20),
        maxAnrTotalFrames = selectOrDefault(hasMaxAnrTotalFrames(), maxAnrTotalFrames, defaults.maxAnrTotalFrames),
        maxReportChars = selectOrDefault(hasMaxReportChars(), maxReportChars, defaults.maxReportChars),
    )
}

/** A present, positive [value] wins; otherwise [default]. */
private fun selectOrDefault(hasValue: Boolean, value: Int, default: Int): Int {
    // A present but zero or negative value falls back, so maxReportChars = -5 yields 524,288.
    return if (hasValue && value > 0) value else default
}

/** A present [value] is clamped into [validValues]; otherwise [default]. */
private fun selectInRangeOrDefault(hasValue: Boolean, value: Int, default: Int, validValues: IntRange): Int {
    // A present value is never rejected, only clamped: maxStoredReports 500 becomes 200 and 0
    // becomes 1.
    return if (hasValue) value.coerceIn(validValues) else default
}
